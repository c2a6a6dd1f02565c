/*
 * Routes taps on a shelf row's action buttons to the controller of the adapter's fragment. The
 * book comes from the tapped view's tag, and the view id picks the action. Every matched button
 * first clears adapter.selectedPosition to -1, which collapses the selection before the action
 * runs.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;

import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.service.download.DownloadManager;
import com.jaltelio.QDReader.ui.GroupActivity.BooksViewActivity;
import com.jaltelio.QDReader_C151460.R;

final class MenuClickListener implements View.OnClickListener {
	MenuClickListener(ShelfListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view) {
		// The tag must hold this row's BookItem2; any other tag type throws ClassCastException
		// here.
		BookItem2 book = (BookItem2) view.getTag();
		// Ids not matched below do nothing and leave selectedPosition unchanged.
		if (view.getId() == R.id.booksview_list_item_menu_download) {
			this.adapter.selectedPosition = -1;
			// The search state is reset only when the hosting activity is a BooksViewActivity.
			if ((ShelfListAdapter.getFragment(this.adapter).activity instanceof BooksViewActivity)) {
				((BooksViewActivity) ShelfListAdapter
						.getFragment(this.adapter).activity).resetSearchState();
			}
			// The download button acts as a toggle. With no task for this bookId, a download
			// starts; with an existing task, that book's download is stopped.
			if (DownloadManager.getInstance().findTask(book.bookId) == null) {
				ShelfListAdapter.getFragment(this.adapter).controller
						.startDownload(book);
			} else {
				ShelfListAdapter.getFragment(this.adapter).controller
						.stopDownloadBook(book);
			}
		} else if (view.getId() == R.id.booksview_list_item_menu_more) {
			this.adapter.selectedPosition = -1;
			ShelfListAdapter.getFragment(this.adapter).controller.showBookMenu(
					book, false);
		} else if (view.getId() == R.id.booksview_list_item_menu_buy) {
			this.adapter.selectedPosition = -1;
			ShelfListAdapter.getFragment(this.adapter).controller.buyBook(book);
		} else if (view.getId() == R.id.booksview_list_item_menu_interaction) {
			this.adapter.selectedPosition = -1;
			ShelfListAdapter.getFragment(this.adapter).controller
					.openInteraction(book);
		} else if (view.getId() == R.id.booksview_list_item_menu_delete) {
			this.adapter.selectedPosition = -1;
			ShelfListAdapter.getFragment(this.adapter).controller
					.confirmDeleteBook(book);
		} else if (view.getId() == R.id.booksview_list_item_add_shelf) {
			this.adapter.selectedPosition = -1;
			ShelfListAdapter.getFragment(this.adapter).controller
					.startBookDownload(book);
		} else if (view.getId() == R.id.booksview_list_item_book_info) {
			this.adapter.selectedPosition = -1;
			ShelfListAdapter.getFragment(this.adapter).controller
					.openBookDetail(book);
		}
	}

	final ShelfListAdapter adapter;
}
