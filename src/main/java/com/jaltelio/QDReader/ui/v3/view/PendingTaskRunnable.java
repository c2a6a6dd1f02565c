package com.jaltelio.QDReader.ui.v3.view;

final class PendingTaskRunnable implements Runnable {
    final ReaderPageView outer;

    PendingTaskRunnable(ReaderPageView outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        // Flips only when a page view exists and is ready; pending tasks run regardless.
        if(this.outer.pageView != null && this.outer.pageView.isPageReady()) {
            this.outer.pageView.flipPage();
        }

        this.outer.runPendingTasks();
    }
}
