/*
 * Routes two app broadcasts to one BooksViewActivity: a chapter-complete broadcast passes its book
 * id to the activity's books page, and a download-completed broadcast makes the activity reload
 * its book list. Any other action is ignored.
 */
package com.jaltelio.QDReader.ui.GroupActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BookActionReceiver
        extends BroadcastReceiver {
    final BooksViewActivity activity;
    BookActionReceiver (BooksViewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.jaltelio.QDReader.ACTION_CHAPTER_COMPLETE".equals(action)) {
            // A broadcast without a QDBookId extra is forwarded as book id 0.
            activity.booksViewPage.onChapterComplete(intent.getIntExtra("QDBookId", 0));
        } else {
            if ("com.jaltelio.QDReader.ACTION_BOOK_DOWNLOAD_COMPLETED".equals(action)) {
                activity.refreshBookList();
            }
        }
    }
}
