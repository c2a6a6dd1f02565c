/*
 * Keeps the title in step with the pager: on each page change it shows the name of the book at
 * that index, then stores the index as selectedIndex.
 */
package com.jaltelio.QDReader.ui.GroupActivity;

import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.ui.view.PageChangeListener2;

final class SelectionChangeListener implements PageChangeListener2 {
	final BooksViewActivity activity;

	SelectionChangeListener(BooksViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onPageChanged(int index) {
		// Logged-in users page through shelfItems; otherwise screenMode 0 picks recentReadItems
		// and any other mode picks localBooks. The index must be in range for the chosen list.
		if (activity.app.isLoggedIn()) {
			BookItem bookItem = (BookItem) activity.shelfItems.get(index);
			activity.titleTextView.setText(bookItem.name);
		} else {
			if (activity.screenMode == 0) {
				BookItem bookItem = (BookItem) activity.recentReadItems.get(index);
				activity.titleTextView.setText(bookItem.name);
			} else {
				BookItem bookItem = (BookItem) activity.localBooks.get(index);
				activity.titleTextView.setText(bookItem.name);
			}
		}
		activity.selectedIndex = index;
	}
}
