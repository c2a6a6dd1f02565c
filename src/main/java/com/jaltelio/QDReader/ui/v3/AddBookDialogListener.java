/*
 * Treats an already-shelved book the same as a newly added one: either way the stored row is
 * reloaded by book id and user id, the reader's fields are pointed at it, and the dialog closes
 * before the toast.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.DialogInterface;

import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.ui.OnBookAddListener;

/**
 * After "add to shelf" from the reader: the stored book row replaces the placeholder and the
 * prompt closes.
 */
final class AddBookDialogListener implements OnBookAddListener
{
	final TextReadActivity activity;
	private final DialogInterface dialog;

	AddBookDialogListener(TextReadActivity activity, DialogInterface dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onBookExists() {
		onBookAdded();
	}

	@Override
	public final void onBookAdded() {
		BookItem2 item = activity.getDataAccess().getBookItem(activity.bookItem.bookId, activity.app.getUid());
		// If no row is found, the old book fields stay as they were; the dialog still closes and
		// the toast still shows.
		if (item != null) {
			activity.bookItem = item;
			activity.bookInfo = item;
			activity.bookId = item.localBookId;
		}
		if (dialog != null)
			dialog.dismiss();
		activity.toast.show(activity, "\u5df2\u52a0\u5165\u4e66\u67b6", 0);
	}
}
