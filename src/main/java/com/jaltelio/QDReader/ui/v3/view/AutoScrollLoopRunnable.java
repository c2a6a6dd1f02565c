package com.jaltelio.QDReader.ui.v3.view;

final class AutoScrollLoopRunnable implements Runnable {
    final ReaderPageView outer;

    AutoScrollLoopRunnable(ReaderPageView outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        // Sends message 4 every autoScrollSpeed ms until autoScrollEnabled is false; an interrupt only
        // cuts one sleep short.
        while (this.outer.autoScrollEnabled) {
            try {
                Thread.sleep(this.outer.autoScrollSpeed);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            this.outer.uiHandler.sendEmptyMessage(4);
        }

    }
}
