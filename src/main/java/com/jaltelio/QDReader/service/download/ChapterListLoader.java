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
		// Reloads the book's data on the starting thread, passing lastUpdate as the third
		// argument.
		BookDataAccess.create(BaseApplication.getInstance(), bookId, this.lastUpdate).load();
	}
}
