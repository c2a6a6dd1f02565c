/*
 * Filters all shelf books by keyword on a background thread and posts the matches to the page's
 * refreshHandler as message 15 with arg1 0.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Message;

import com.jaltelio.QDReader.model.BookItem2;

import java.util.ArrayList;

/** Shelf search off the UI thread: the books whose name or author holds the keyword go to the current page (message 15). */
final class AsyncMessageTask implements Runnable {
	final BooksViewPage page;
	private final String keyword;

	AsyncMessageTask(BooksViewPage page, String keyword) {
		this.page = page;
		this.keyword = keyword;
	}

	@Override
	public final void run() {
		ArrayList<BookItem2> found = new ArrayList<BookItem2>();
		ArrayList<BookItem2> books = page.activity.getDataAccess().getAllBooks();
		// A null book list still sends an empty result, so the page shows no matches instead of
		// waiting.
		if (books != null) {
			for (BookItem2 book : books) {
				// A case-sensitive substring test; an empty keyword matches every book.
				if (book.bookName.contains(keyword) || book.author.contains(keyword))
					found.add(book);
			}
		}
		Message msg = new Message();
		msg.what = 15;
		msg.arg1 = 0;
		msg.obj = found;
		page.refreshHandler.sendMessage(msg);
	}
}
