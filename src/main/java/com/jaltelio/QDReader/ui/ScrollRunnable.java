package com.jaltelio.QDReader.ui;

/**
 * When run, calls scrollPage on the view it was built with.
 */
final class ScrollRunnable implements Runnable {
    final PageFlipView3 mView;

    ScrollRunnable(PageFlipView3 curlView) {
        mView = curlView;
    }

    public final void run() {
        PageFlipView3.scrollPage(this.mView);
    }
}
