/*
 * Runnable that asks its BooksViewActivity to show the fourth book store guide when run.
 */
package com.jaltelio.QDReader.ui.GroupActivity;

final class BooksViewRunnable implements Runnable {
    final BooksViewActivity activity;

    BooksViewRunnable(BooksViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.showBookStoreGuide4();
    }
}
