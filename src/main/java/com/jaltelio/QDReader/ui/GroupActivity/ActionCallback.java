/*
 * Declares a single no-argument hook that implementers run when invoked.
 */
package com.jaltelio.QDReader.ui.GroupActivity;

interface ActionCallback {
    void onCallback();
}
