/*
 * Runs the share of the page's selected books and reports the outcome as a Boolean in message 16
 * to page.refreshHandler.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Message;

/** Shares the selected books off the UI thread; the result goes to the page's handler (message 16). */
public final class ShareCallback implements Runnable {
	final BooksViewPage page;

	ShareCallback(BooksViewPage page) {
		this.page = page;
	}

	@Override
	public final void run() {
		Message msg = new Message();
		msg.what = 16;
		// shareBooks gets both selectedBookIds and selectedBooks from the page, so both must be
		// filled before this runs.
		msg.obj = Boolean.valueOf(page.shareHelper.shareBooks(page.selectedBookIds, page.selectedBooks));
		page.refreshHandler.sendMessage(msg);
	}
}
