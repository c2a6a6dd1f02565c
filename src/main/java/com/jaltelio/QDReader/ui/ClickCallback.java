/*
 * A single no-argument action that code runs later.
 */
package com.jaltelio.QDReader.ui;

/** A deferred action, run once (e.g. BaseActivity.resultCallback after a successful login). */
public interface ClickCallback {
    void onClick();
}
