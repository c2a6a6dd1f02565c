/*
 * Opens the item menu for a book-list row, anchored to the tapped view.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;

final class ViewTagClickListener implements View.OnClickListener {
	final BookStoreBookListView outer;

	ViewTagClickListener(BookStoreBookListView listView) {
		outer = listView;
	}

	@Override
	public final void onClick(View v) {
	     // The view's tag must hold the row index as text; a missing or non-numeric tag throws
	     // here.
	     int currIndex = Integer.valueOf(v.getTag().toString()).intValue();
	     outer.showItemMenu(v, currIndex);
	}
}
