/*
 * Runnable that loads one book's data through BookDataAccess for the application's current user,
 * keeping the manager, book id and last-update time given at construction.
 */
package com.jaltelio.QDReader.service.download;

import com.jaltelio.QDReader.DataAccess.BookDataAccess;
import com.jaltelio.QDReader.ui.BaseApplication;

final class ChapterListLoader implements Runnable {
	final ChapterDownloadManager manager;
	private final int bookId;
	private final long lastUpdate;

	ChapterListLoader(ChapterDownloadManager manager, int bookId, long lastUpdate) {
		super();
		this.manager = manager;
		this.bookId = bookId;
		this.lastUpdate = lastUpdate;
	}

	@Override
	public final void run() {
		// Reloads the book's data for the current user on the starting thread.
		BookDataAccess.forBook(BaseApplication.getInstance(), bookId, BaseApplication.getInstance().getUid()).load();
	}
}
