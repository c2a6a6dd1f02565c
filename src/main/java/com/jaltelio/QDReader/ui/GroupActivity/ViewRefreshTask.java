/*
 * Runnable that, when run, asks the activity to show its first bookstore guide.
 */
package com.jaltelio.QDReader.ui.GroupActivity;

final class ViewRefreshTask implements Runnable {
	final BooksViewActivity activity;

	ViewRefreshTask(BooksViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		activity.showBookStoreGuide1();
	}
}
