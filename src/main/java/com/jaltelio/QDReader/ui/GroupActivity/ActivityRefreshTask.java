/*
 * Runnable that, when run, asks the activity to show its third bookstore guide.
 */
package com.jaltelio.QDReader.ui.GroupActivity;

final class ActivityRefreshTask implements Runnable {
	final BooksViewActivity activity;

	ActivityRefreshTask(BooksViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		activity.showBookStoreGuide3();
	}
}
