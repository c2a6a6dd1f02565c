/*
 * Passes false to updateBookChapters, where RefreshDirectoryTask passes true, and reports through
 * RefreshDirectoryTask.send, so both tasks share one handler protocol.
 */
package com.jaltelio.QDReader.ui.v3.view;

import com.jaltelio.QDReader.model.BookShelfHelper;

/**
 * Fetches the chapters added since the last one stored (the footer's "查看更多").
 */
final class LoadMoreTask implements Runnable {
	final BookDirectoryView owner;

	LoadMoreTask(BookDirectoryView owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		int result = BookShelfHelper.updateBookChapters(owner.activity.bookItem.bookId, owner.activity.app,
				owner.activity.getDataAccess(), false);
		RefreshDirectoryTask.send(owner, result);
	}
}
