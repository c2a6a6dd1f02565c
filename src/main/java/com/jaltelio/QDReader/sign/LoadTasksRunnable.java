package com.jaltelio.QDReader.sign;

import android.os.Message;

/** Loads the month's sign-ins and the tasks; the answer goes to handler2 as what 1. */
final class LoadTasksRunnable implements Runnable {
    final CalendarActivity activity;

    LoadTasksRunnable(CalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Message message = new Message();
        message.what = 1;
        message.obj = activity.taskLoader.loadSignInfo();
        activity.handler2.sendMessage(message);
    }
}
