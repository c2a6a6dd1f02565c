package com.jaltelio.QDReader.sign;

import android.os.Message;

/** Signs in for today, then reloads the calendar; the sign-in answer goes to handler2 as what 2. */
final class RefreshSignTasksRunnable implements Runnable {
    final CalendarActivity activity;

    RefreshSignTasksRunnable(CalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Message message = new Message();
        message.what = 2;
        message.obj = activity.taskLoader.checkIn();
        activity.handler2.sendMessage(message);
    }
}
