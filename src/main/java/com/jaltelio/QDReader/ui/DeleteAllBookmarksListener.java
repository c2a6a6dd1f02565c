/*
 * Dialog button handler that deletes every bookmark of one book and then reloads the list; the
 * menu item's id carries the book id that DirectoryContextMenuListener set.
 */
package com.jaltelio.QDReader.ui;

import android.content.DialogInterface;
import android.view.MenuItem;

final class DeleteAllBookmarksListener implements DialogInterface.OnClickListener {

	DeleteAllBookmarksListener(DirectoryActivity activity, MenuItem item) {
		this.activity = activity;
		this.menuItem = item;
	}

	final DirectoryActivity activity;
	private final MenuItem menuItem;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.getDataAccess().deleteAllBookmarks(menuItem.getItemId());
		activity.reloadBookmarks();
	}
}
