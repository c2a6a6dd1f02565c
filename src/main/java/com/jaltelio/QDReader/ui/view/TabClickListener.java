/*
 * Moves the shelf pager to the category page whose entry in page.bookList equals the tapped tab's
 * tag.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;

/** A category tab above the shelf pages: the pager moves to that category's page. */
final class TabClickListener implements View.OnClickListener {
	final BooksViewPage page;

	TabClickListener(BooksViewPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View view) {
		// indexOf compares by equals; a tag that is not in bookList gives -1, and the tap is
		// ignored.
		int index = page.bookList.indexOf(view.getTag());
		if (index >= 0)
			page.setCurrentPage(index);
	}
}
