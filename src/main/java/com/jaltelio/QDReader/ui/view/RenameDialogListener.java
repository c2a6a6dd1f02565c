/*
 * Applies the text of a rename dialog to a book. The new name is written to the data store, then
 * the tabs are refreshed, the dialog is dismissed and a toast is shown.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.DialogInterface;
import android.widget.EditText;

import com.jaltelio.QDReader.support.DialogUtil;
import com.jaltelio.QDReader.model.BookItem2;

final class RenameDialogListener implements DialogInterface.OnClickListener {
	private final BookItem2 book;
	private final EditText input;

	RenameDialogListener(BooksViewPage page, BookItem2 book, EditText input) {
		this.page = page;
		this.book = book;
		this.input = input;
	}

	@Override
	public final void onClick(DialogInterface d, int which) {
		// The input is taken as typed, without trimming or an empty check.
		this.book.bookName = this.input.getText().toString();
		this.page.activity.getDataAccess().updateBook(this.book);
		this.page.refreshCategoryTabs();
		DialogUtil.dismissDialog(d);
		this.page.activity.toast.show(this.page.activity, "已修改", 0);
	}

	final BooksViewPage page;
}
