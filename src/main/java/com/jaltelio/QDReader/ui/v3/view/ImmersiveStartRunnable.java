package com.jaltelio.QDReader.ui.v3.view;

final class ImmersiveStartRunnable implements Runnable {
    final ImmersiveModeRunnable outer;

    ImmersiveStartRunnable(ImmersiveModeRunnable outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        // Message 1 is sent only after settings, pagination, the first draw and the back image are
        // all done.
        this.outer.outer.readActivity.getSettings().saveLastReadTime(this.outer.outer.readActivity.currentChapterId, System.currentTimeMillis());
        ReaderPageView.loadSystemBrightness(this.outer.outer);
        ReaderPageView.restoreFontColor(this.outer.outer);
        ReaderPageView.initPagination(this.outer.outer);
        this.outer.outer.pageView.drawPage(this.outer.outer.currentBitmap, this.outer.outer.currentBitmap);
        this.outer.outer.pageConfig.loadConfig();
        ReaderPageView.applyBackImage(this.outer.outer);
        this.outer.outer.uiHandler.sendEmptyMessage(1);
    }
}
