package com.jaltelio.QDReader.ui.v3.view;

final class PendingTaskRunnable implements Runnable {
    final ReaderPageView outer;

    PendingTaskRunnable(ReaderPageView outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        // Redraws the current page when a flip view exists; refreshPage waits for an idle view.
        if(this.outer.pageFlip != null) {
            this.outer.refreshPage();
        }
    }
}
