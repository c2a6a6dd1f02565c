/*
 * Reacts to the outcome of adding a book to the shelf. If the book already exists, it is marked
 * read through BookShelfHelper. If it was newly added, the page's activity reloads its book list.
 */
package com.jaltelio.QDReader.ui.view;

import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.model.BookShelfHelper;
import com.jaltelio.QDReader.ui.OnBookAddListener;

final class BookActionCallback implements OnBookAddListener {
	private final BookItem2 book;

	BookActionCallback(BooksViewPage page, BookItem2 book) {
		this.page = page;
		this.book = book;
	}

	@Override
	public final void onBookExists() {
		BookShelfHelper.markBookRead(this.book, this.page.activity);
	}

	@Override
	public final void onBookAdded() {
		this.page.activity.refreshBookList();
	}

	final BooksViewPage page;
}
