/*
 * Turns off update reminders for each ticked book, then clears the ticks and redraws the list.
 */
package com.jaltelio.QDReader.ui;

import android.content.DialogInterface;

import com.jaltelio.QDReader.model.BookItem2;

/** Confirmed: the ticked books no longer get update reminders and leave the list. */
final class CancelSelectedConfirmListener implements DialogInterface.OnClickListener {
    final UpdateNotifyActivity activity;

    CancelSelectedConfirmListener(UpdateNotifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        for (Object position : activity.selectedBooks) {
            // selectedBooks holds Integer positions into books, and they are read before any
            // refresh changes that list.
            BookItem2 book = (BookItem2) activity.books.get(((Integer) position).intValue());
            activity.getDataAccess().setUpdateNotify(book.localBookId, 0);
        }
        // Cleared before refreshBooks, so no old position outlives the refreshed list.
        activity.selectedBooks.clear();
        UpdateNotifyActivity.refreshBooks(activity);
    }
}
