/*
 * Runs on the Timer's thread and posts message 3 to uiHandler, so the scroll step runs on the
 * handler's thread.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.os.Message;

import java.util.TimerTask;

final class ScrollTimerTask extends TimerTask {
    final ReaderPageView outer;

    ScrollTimerTask(ReaderPageView outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        // obtainMessage takes a Message from the shared pool rather than allocating one.
        Message message = this.outer.uiHandler.obtainMessage(3);
        this.outer.uiHandler.sendMessage(message);
    }
}
