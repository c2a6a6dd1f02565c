package com.jaltelio.QDReader.ui;

/**
 * When run, calls flipPage on the view it was built with.
 */
final class CurlFlipRunnable implements Runnable {
    final PageCurlView mView;

    CurlFlipRunnable(PageCurlView curlView) {
        mView = curlView;
    }

    public final void run() {
        PageCurlView.flipPage(this.mView);
    }
}
