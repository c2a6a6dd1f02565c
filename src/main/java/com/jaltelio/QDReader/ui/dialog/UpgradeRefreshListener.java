/*
 * Callback interface with one method, refresh; each implementer decides what refresh does.
 */
package com.jaltelio.QDReader.ui.dialog;

public interface UpgradeRefreshListener {
    void refresh();
}
