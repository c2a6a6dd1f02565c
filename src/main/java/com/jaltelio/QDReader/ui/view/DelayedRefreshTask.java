/*
 * Runnable that, when run, calls the page's refreshActivityData; it holds its BooksViewPage only
 * for that call.
 */
package com.jaltelio.QDReader.ui.view;

/** Reloads the shelf after a book was removed or its download stopped. */
final class DelayedRefreshTask implements Runnable {
	final BooksViewPage page;

	DelayedRefreshTask(BooksViewPage page) {
		this.page = page;
	}

	@Override
	public final void run() {
		page.refreshActivityData();
	}
}
