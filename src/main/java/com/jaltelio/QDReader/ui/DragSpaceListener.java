/*
 * Forwards the intro pager's page index to the dot indicator so the dots mark the page shown.
 */
package com.jaltelio.QDReader.ui;

/** The intro's pages moved: the dots follow. */
public final class DragSpaceListener {
    final IntroActivity activity;

    DragSpaceListener(IntroActivity activity) {
        this.activity = activity;
    }

    public final void onPageChanged(int page) {
        activity.dragCircle.setCurrentPage(page);
    }
}
