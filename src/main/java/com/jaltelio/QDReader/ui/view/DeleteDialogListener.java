/*
 * Handles the confirm button of a book-deletion dialog. It may delete the book's file, then
 * removes the book from the shelf data store, refreshes the category tabs, dismisses the dialog
 * and shows a toast.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.jaltelio.QDReader.support.DialogUtil;
import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.model.BookShelfHelper;

import java.io.File;
import java.util.ArrayList;

final class DeleteDialogListener implements DialogInterface.OnClickListener {
	private final CheckBox checkBox;
	private final BookItem2 book;

	DeleteDialogListener(BooksViewPage page, CheckBox checkBox, BookItem2 book) {
		this.page = page;
		this.checkBox = checkBox;
		this.book = book;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The file on disk is removed only when the checkbox is ticked and the source is not "qd"
		// (compared ignoring case). A false return from delete is not checked.
		if ((this.checkBox.isChecked())
				&& (!this.book.source.equalsIgnoreCase("qd"))) {
			File file = new File(this.book.filePath);
			try {
				file.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Bought books are passed to saveRecommendRemoved before removal, while their record still
		// exists.
		if (this.book.isBought) {
			BooksViewPage.saveRecommendRemoved(this.page, this.book);
		}
		// removeBooks takes a list, so the single book is wrapped in a one-element list.
		ArrayList<BookItem2> books = new ArrayList<BookItem2>();
		books.add(this.book);
		BookShelfHelper.removeBooks(books, this.page.activity.getDataAccess());
		this.page.refreshCategoryTabs();
		if (dialog != null) {
			DialogUtil.dismissDialog(dialog);
		}
		this.page.activity.toast.show(this.page.activity, "已删除", 0);
	}

	final BooksViewPage page;
}
