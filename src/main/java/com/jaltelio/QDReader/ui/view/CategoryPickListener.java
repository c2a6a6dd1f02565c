/*
 * Applies the chosen category to every selected book and saves each one. It then closes the
 * dialog, shows a toast and returns the shelf to its normal view.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.DialogInterface;

import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.model.BookItem2;

import java.util.ArrayList;

/** Batch move: every selected (local) book goes to the chosen category; then edit mode ends. */
final class CategoryPickListener implements DialogInterface.OnClickListener {
	final BooksViewPage page;
	private final ArrayList categories;

	CategoryPickListener(BooksViewPage page, ArrayList categories) {
		this.page = page;
		this.categories = categories;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// which is the tapped item's index, so categories must be in the same order as the
		// dialog's items.
		BookItem category = (BookItem) categories.get(which);
		for (Object o : page.selectedBooks) {
			BookItem2 book = (BookItem2) o;
			book.categoryId = category.id;
			page.activity.getDataAccess().updateBook(book);
		}
		dialog.dismiss();
		page.activity.toast.show(page.activity, "已修改", 0);
		page.activity.showBookshelfView();
		page.refreshActivityData();
	}
}
