/*
 * Handles a tap on a bookshelf row: it logs the event, then chooses among collapsing the row's
 * open menu, toggling the book's selection in edit mode, and opening the book. Category -100 books
 * are first swapped for this user's stored copy, or sent to the book detail page when no stored
 * copy exists. Bought books are added to the shelf and opened straight in TextReadActivity; all
 * others go through BookShelfHelper.openBook.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.model.BookShelfHelper;
import com.jaltelio.QDReader.ui.GroupActivity.BooksViewActivity;
import com.jaltelio.QDReader.ui.util.ViewUtil;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;

import java.util.Iterator;

/**
 * Handles a tap on a bookshelf row. The row view's tag must hold its Integer position in the
 * fragment's book list.
 */
final class ShelfRowClickListener implements View.OnClickListener {
	ShelfRowClickListener(ShelfListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view) {
		// Unboxing throws if the tag is missing or not an Integer.
		final int position = (Integer) view.getTag();
		// The position indexes fragment.books directly, so the list must still hold that many
		// books when the tap arrives.
		BookItem2 item = (BookItem2) ShelfListAdapter.getFragment(this.adapter).books
				.get(position);
		// The tracked position is one-based, so row 0 is reported as "1".
		ShelfListAdapter.getFragment(this.adapter).activity.trackEvent(
				"OpenBookFromBookShelf", "",
				String.valueOf(position + 1), "GoToChapter", "",
				ShelfListAdapter.getFragment(this.adapter).activity.app
						.pageName);
		Log.e("position", new StringBuilder(String.valueOf(position))
				.toString());
		// Outside edit mode a book of category -100 (off the shelf, or recommended and not stored)
		// is replaced by the stored record for this user. If there is no stored record, book
		// detail opens instead of the reader.
		if ((!ShelfListAdapter.getFragment(this.adapter).controller
				.getEditing())
				&& (item.categoryId == -100)) {
			// Looks up the stored record by bookId and the current uid; only a non-null result
			// replaces the tapped item.
			BookItem2 item2 = ShelfListAdapter.getFragment(this.adapter).activity
					.getDataAccess().getBookItem(item.bookId,
							ShelfListAdapter.getFragment(this.adapter).activity.app
									.getUid());
			if (item2 != null) {
				item = item2;
			} else {
				ShelfListAdapter.getFragment(this.adapter).controller
						.openBookDetail(item);
				return;
			}
		}
		// tapping the row whose menu is open collapses that menu
		if (position == this.adapter.selectedPosition) {
			// Only a holder currently bound to this position is collapsed. If none is bound to it,
			// the tap goes on to the steps below.
			Iterator<ShelfRowHolder> it = ShelfListAdapter.getViewHolders(
					this.adapter).keySet().iterator();
			while (it.hasNext()) {
				ShelfRowHolder holder = it.next();
				if (ShelfListAdapter.getViewHolders(this.adapter).get(holder)
						.intValue() == position) {
					// selectedPosition is cleared before the other menus are refreshed, so
					// refreshCheckBoxes treats every row, this one too, as unselected.
					this.adapter.selectedPosition = -1;
					ViewUtil.setVisible(holder.expandLayout, true);
					ShelfListAdapter.refreshCheckBoxes(this.adapter);
					ShelfListAdapter.updateButtonVisibility(this.adapter,
							holder);
					return;
				}
			}
		}
		// In edit mode a tap toggles the book in the selection and never opens it.
		if (ShelfListAdapter.getFragment(this.adapter).controller
				.getEditing()) {
			// Membership uses the list's contains, so the book's equals decides whether a second
			// tap removes it.
			if (ShelfListAdapter.getFragment(this.adapter).controller.selectedBooks
					.contains(item)) {
				ShelfListAdapter.getFragment(this.adapter).controller.selectedBooks
						.remove(item);
			} else {
				ShelfListAdapter.getFragment(this.adapter).controller.selectedBooks
						.add(item);
			}
			// The pages are redrawn so every view of this book shows its new checkbox state.
			ShelfListAdapter.getFragment(this.adapter).controller.refreshPages();
			return;
		}
		// The soft keyboard is hidden only when the controller reports paused and the host
		// activity is a BooksViewActivity.
		if ((ShelfListAdapter.getFragment(this.adapter).controller
				.getPaused())
				&& (ShelfListAdapter.getFragment(this.adapter).activity != null)
				&& ((ShelfListAdapter.getFragment(this.adapter).activity instanceof BooksViewActivity))) {
			((BooksViewActivity) ShelfListAdapter.getFragment(this.adapter).activity)
					.hideSoftInput();
		}
		// A bought book is added to the shelf before the reader opens it by "QDBookId". Other
		// books go through BookShelfHelper.openBook.
		if (item.isBought) {
			ShelfListAdapter.getFragment(this.adapter).activity.addToBookshelf(
					item.bookId, item.bookName, item.author, true,
					"booksView", item.coverUrl);
			Intent intent = new Intent();
			intent.putExtra("QDBookId", item.bookId);
			intent.setClass(
					ShelfListAdapter.getFragment(this.adapter).activity,
					TextReadActivity.class);
			ShelfListAdapter.getFragment(this.adapter).activity
					.startActivity(intent);
			return;
		}
		BookShelfHelper.openBook(
				ShelfListAdapter.getFragment(this.adapter).activity, item,
				false);
	}

	/**
	 * The adapter this listener serves; the fragment, holders and selectedPosition are all read
	 * through it.
	 */
	final ShelfListAdapter adapter;
}
