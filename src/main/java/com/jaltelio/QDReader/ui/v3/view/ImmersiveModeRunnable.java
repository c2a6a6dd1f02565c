/*
 * Reconfigures the window for the current full-screen setting and reloads the page. It stores the
 * visible frame's top as topOffset, sets or clears the full-screen flag, recomputes the page size
 * and calls recycleHelperStatic. It then starts a new loadThread running ImmersiveStartRunnable,
 * which ends by sending message 1.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.graphics.Rect;

final class ImmersiveModeRunnable implements Runnable {
    final ReaderPageView outer;

    ImmersiveModeRunnable(ReaderPageView outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        Rect frame = new Rect();
        this.outer.readActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The frame is measured before the flag changes, so topOffset reflects the layout in
        // effect when this runs.
        this.outer.topOffset = frame.top;
        // 1024 = WindowManager.LayoutParams.FLAG_FULLSCREEN
        if(this.outer.fullScreen == 1) {
            this.outer.readActivity.getWindow().setFlags(1024, 1024);
        } else {
            this.outer.readActivity.getWindow().clearFlags(1024);
        }

        ReaderPageView.updatePageSizeStatic(this.outer);
        ReaderPageView.recycleHelperStatic(this.outer);
        // Loading runs off this thread, and the loadThread reference is replaced by the new
        // thread.
        this.outer.loadThread = new Thread(new ImmersiveStartRunnable(this));
        this.outer.loadThread.start();
    }
}
