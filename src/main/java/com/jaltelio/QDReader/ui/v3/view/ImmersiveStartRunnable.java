package com.jaltelio.QDReader.ui.v3.view;

final class ImmersiveStartRunnable implements Runnable {
    final ImmersiveModeRunnable outer;

    ImmersiveStartRunnable(ImmersiveModeRunnable outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        // Message 1 is sent only after the read time, pagination (renderer, background image,
        // colours) and the first draw are all done.
        this.outer.outer.readActivity.getDataAccess().updateReadTime(this.outer.outer.readActivity.bookId, System.currentTimeMillis());
        ReaderPageView.loadPageDataStatic(this.outer.outer);
        this.outer.outer.pageFlip.setBitmaps(this.outer.outer.currentBitmap, this.outer.outer.currentBitmap);
        this.outer.outer.uiHandler.sendEmptyMessage(1);
    }
}
