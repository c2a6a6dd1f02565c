/*
 * The call carries no argument, so listeners can't tell opening from closing.
 */
package com.jaltelio.QDReader.ui.widget;

/** Told by QDSlidingPaneLayout when its drawer has opened or closed. */
public interface PopupDismissCallback {
    void onDismiss();
}
