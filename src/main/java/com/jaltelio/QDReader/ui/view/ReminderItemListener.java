/*
 * Dialog handler that writes the chosen reminder value to each selected book in memory and in
 * storage, shows a toast, then returns to the shelf view.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.DialogInterface;

import com.jaltelio.QDReader.model.BookItem2;

/** Batch update reminder: item 0 sets it for every selected book, item 1 clears it; then edit mode ends. */
final class ReminderItemListener implements DialogInterface.OnClickListener {
	final BooksViewPage page;

	ReminderItemListener(BooksViewPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Any choice other than item 0 clears the reminder.
		int notify = which == 0 ? 1 : 0;
		for (Object o : page.selectedBooks) {
			BookItem2 book = (BookItem2) o;
			book.updateNotify = notify;
			// Memory and storage are set together, so the shelf shown afterwards displays the new
			// value.
			page.activity.getDataAccess().setUpdateNotify(book.localBookId, notify);
		}
		page.activity.toast.show(page.activity, notify == 1 ? "设置更新提醒成功" : "取消更新提醒成功", 0);
		page.activity.showBookshelfView();
	}
}
