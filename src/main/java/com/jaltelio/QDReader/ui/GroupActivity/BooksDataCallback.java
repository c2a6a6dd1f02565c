/*
 * Callback bound to one book: when fired, it passes the activity and that book to
 * BooksViewActivity.performSelectBook.
 */
package com.jaltelio.QDReader.ui.GroupActivity;

import com.jaltelio.QDReader.model.BookItem;

final class BooksDataCallback implements ActionCallback {
	private final BookItem model;
	final BooksViewActivity activity;

	BooksDataCallback(final BooksViewActivity activity, final BookItem model) {
		this.activity = activity;
		this.model = model;
	}

	@Override
	public final void onCallback() {
		BooksViewActivity.performSelectBook(activity, model);
	}
}
