/*
 * Lets SimulatePageView.redraw on the given view run as a Runnable.
 */
package com.jaltelio.QDReader.ui.pageflip;

final class ScrollRunnable implements Runnable {
    final SimulatePageView mView;

    ScrollRunnable(SimulatePageView curlView) {
        mView = curlView;
    }

    public final void run() {
        SimulatePageView.redraw(this.mView);
    }
}
