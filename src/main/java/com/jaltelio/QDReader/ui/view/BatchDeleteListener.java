/*
 * Runs when the batch delete is confirmed. It gathers the selected books, deletes their files if
 * asked, removes them all from the shelf data, then shows a toast and redraws the shelf.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.model.BookShelfHelper;

import java.io.File;
import java.util.ArrayList;

/** Batch delete confirmed: the selected books leave the shelf (local files too when the box is ticked). */
final class BatchDeleteListener implements DialogInterface.OnClickListener {
	final BooksViewPage page;
	private final CheckBox checkBox;

	BatchDeleteListener(BooksViewPage page, CheckBox checkBox) {
		this.page = page;
		this.checkBox = checkBox;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ArrayList<BookItem2> books = new ArrayList<BookItem2>();
		for (Object o : page.selectedBooks) {
			BookItem2 book = (BookItem2) o;
			// Files are deleted only when the box is ticked and the source is not qd, in any
			// letter case; qd books lose only their shelf entry. A failed file delete is ignored,
			// and the book still leaves the shelf.
			if (checkBox.isChecked() && !book.source.equalsIgnoreCase("qd"))
				new File(book.filePath).delete();
			books.add(book);
		}
		BookShelfHelper.removeBooks(books, page.activity.getDataAccess());
		dialog.dismiss();
		page.activity.toast.show(page.activity, "已删除", 0);
		page.activity.showBookshelfView();
		page.refreshActivityData();
	}
}
