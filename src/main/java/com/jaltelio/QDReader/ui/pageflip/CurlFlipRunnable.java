/*
 * Lets CoverPageView.renderFrame on the given view run as a Runnable.
 */
package com.jaltelio.QDReader.ui.pageflip;

final class CurlFlipRunnable implements Runnable {
    final CoverPageView mView;

    CurlFlipRunnable(CoverPageView curlView) {
        mView = curlView;
    }

    public final void run() {
        CoverPageView.renderFrame(this.mView);
    }
}
