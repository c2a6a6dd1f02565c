/*
 * Syncs the bookshelf, then sends message 0 to the activity's uiHandler so the book list is
 * refreshed after the sync returns.
 */
package com.jaltelio.QDReader.ui.GroupActivity;

import com.jaltelio.QDReader.model.BookShelfHelper;

final class DataLoadTask implements Runnable {
	final BooksViewActivity activity;

	DataLoadTask(BooksViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		BookShelfHelper.syncBookShelf();
		activity.uiHandler.sendEmptyMessage(0);
	}
}
