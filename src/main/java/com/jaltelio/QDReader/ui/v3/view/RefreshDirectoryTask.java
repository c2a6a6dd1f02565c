/*
 * Its send helper is also used by LoadMoreTask, so both fetches report to the directory's handler
 * in the same way.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.os.Message;

import com.jaltelio.QDReader.model.BookShelfHelper;

/**
 * Fetches the whole chapter list again from the server. The handler gets 3 when the book belongs
 * to another user (-3), else 5 with the result in arg1.
 */
final class RefreshDirectoryTask implements Runnable {
	final BookDirectoryView owner;

	RefreshDirectoryTask(BookDirectoryView owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// true asks for the full list, while LoadMoreTask passes false.
		int result = BookShelfHelper.updateBookChapters(owner.activity.bookItem.bookId, owner.activity.app,
				owner.activity.getDataAccess(), true);
		send(owner, result);
	}

	static void send(BookDirectoryView owner, int result) {
		// For example, a result of -3 gives what 3, and any other value, 0 and other negatives
		// included, gives what 5; arg1 holds the result either way.
		Message message = owner.handler.obtainMessage(result == -3 ? 3 : 5);
		message.arg1 = result;
		owner.handler.sendMessage(message);
	}
}
