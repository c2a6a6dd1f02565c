/*
 * Marks the drawer's shelf counts as ready and redraws the list once the counting thread reports
 * back.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Handler;
import android.os.Message;

/** what 1: ListUpdateRunnable has counted the shelves; the drawer shows the counts. */
final class BookShelfHandler extends Handler {
	final BookShelfView owner;

	BookShelfHandler(BookShelfView owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1) {
			// Set before notifying, so the rebinding rows show the counts.
			owner.hasLoaded = true;
			BookShelfView.getBookShelfAdapter(owner).notifyDataSetChanged();
		}
	}
}
