/*
 * Runs the book manager's shake query with the activity's page size and current offset on a
 * background thread. It then posts the result to the shake handler as message 1.
 */
package com.jaltelio.QDReader.ui.v3;

import android.os.Message;

/** The shake's search, off the UI thread; the answer goes to the shake handler (what 1; null = failed). */
final class SearchDoneCallback implements Runnable {
    final ShakeActivity activity;

    SearchDoneCallback(ShakeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Message message = new Message();
        message.what = 1;
        message.obj = ShakeActivity.getBookManager(activity).shake(activity.pageSize, activity.currentIndex);
        activity.shakeHandler.sendMessage(message);
    }
}
