/*
 * Background job that refreshes the current book's chapters and reports the outcome to
 * DirectoryActivity's handler. Result 0 sends what 5 with arg1 1 and the book id in arg2. Result
 * -1 installs a retry callback and sends arg1 -1, and -2 sends arg1 -2. Result -3 sends what 3,
 * and any other result sends nothing.
 */
package com.jaltelio.QDReader.ui;

import android.os.Message;

import com.jaltelio.QDReader.model.BookShelfHelper;

final class DownloadRunnable implements Runnable {

	DownloadRunnable(DirectoryActivity activity, DownloadTask dt) {
		this.activity = activity;
		this.task = dt;
	}

	final DirectoryActivity activity;
	private final DownloadTask task;

	@Override
	public final void run() {
			int result = BookShelfHelper.updateBookChapters(activity.bookId,
					activity.app, activity.getDataAccess(), false);
			if (result == 0) {
				Message msg = new Message();
				msg.what = 5;
				msg.arg1 = 1;
				msg.arg2 = activity.bookId;
				activity.handler.sendMessage(msg);
			} else if (result == -1) {
				// The callback is set before the message is sent, so it is already in place when
				// the handler shows the retry dialog.
				activity.resultCallback = new RetryDialogListener(this);
				Message msg = new Message();
				msg.what = 5;
				msg.arg1 = -1;
				activity.handler.sendMessage(msg);
			}else if(result == -2){
				Message msg = new Message();
				msg.what = 5;
				msg.arg1 = -2;
				activity.handler.sendMessage(msg);
			}else if(result == -3){
				Message msg = new Message();
				msg.what = 3;
				activity.handler.sendMessage(msg);
			}
	}
}
