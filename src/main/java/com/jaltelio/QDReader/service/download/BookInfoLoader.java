/*
 * Runnable that, when run, loads one book's data for the application's current user through
 * BookDataAccess, on whichever thread executes it.
 */
package com.jaltelio.QDReader.service.download;

import com.jaltelio.QDReader.DataAccess.BookDataAccess;
import com.jaltelio.QDReader.ui.BaseApplication;

final class BookInfoLoader implements Runnable {
	final DownloadManager owner;
	private final int bookId;

	BookInfoLoader(DownloadManager owner, int bookId) {
		super();
		this.owner = owner;
		this.bookId = bookId;
	}

	@Override
	public final void run() {
		BookDataAccess.forBook(BaseApplication.getInstance(), bookId, BaseApplication.getInstance().getUid()).load();
	}
}
