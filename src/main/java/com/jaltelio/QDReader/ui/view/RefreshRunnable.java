/*
 * Hands the keyword currently held by the page's searchWatcher to refreshFromUrl. The cast
 * requires searchWatcher to be a SearchTextWatcher.
 */
package com.jaltelio.QDReader.ui.view;

/** Runs the shelf search for the search box's current text (an empty text shows the page again). */
final class RefreshRunnable implements Runnable {
	final BooksViewPage page;

	RefreshRunnable(BooksViewPage page) {
		this.page = page;
	}

	@Override
	public final void run() {
		page.refreshFromUrl(((SearchTextWatcher) page.searchWatcher).keyword);
	}
}
