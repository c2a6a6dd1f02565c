/*
 * Runs BookShelfHelper.loadBookChapters for one book and always posts the outcome to the
 * activity's handler.
 */
package com.jaltelio.QDReader.ui;

import android.os.Message;

import com.jaltelio.QDReader.model.BookShelfHelper;

/** Fetches a book's info and chapter list before its first opening; posts what=2 (arg1 0 ok / -1, arg2 the id). */
final class BookOpenTask implements Runnable {
    final BaseActivity activity;
    final int bookId;

    BookOpenTask(BaseActivity activity, int bookId) {
        this.activity = activity;
        this.bookId = bookId;
    }

    public final void run() {
        int ret = BookShelfHelper.loadBookChapters(bookId, activity.app, activity.getDataAccess());
        Message msg = new Message();
        msg.what = 2;
        // Any non-zero result is folded into -1, so the handler sees only success or failure.
        msg.arg1 = ret == 0 ? 0 : -1;
        msg.arg2 = bookId;
        activity.handler.sendMessage(msg);
    }
}
