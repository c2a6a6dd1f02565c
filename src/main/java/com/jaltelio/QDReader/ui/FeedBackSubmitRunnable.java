/*
 * Calls the feedback submit with the title, tag and user token, and delivers its reply to
 * handler4.
 */
package com.jaltelio.QDReader.ui;

import android.os.Message;

/** Sends the feedback and posts the server's answer to the activity's handler4 (what 1; null = failed). */
final class FeedBackSubmitRunnable implements Runnable {
    final SubmitFeedBackActivity activity;
    final String title;
    final String tag;

    FeedBackSubmitRunnable(SubmitFeedBackActivity activity, String title, String tag) {
        this.activity = activity;
        this.title = title;
        this.tag = tag;
    }

    @Override
    public final void run() {
        Message message = new Message();
        message.what = 1;
        // A null reply is passed on unchanged.
        message.obj = activity.feedbackApi.submit(title, tag, activity.userToken);
        activity.handler4.sendMessage(message);
    }
}
