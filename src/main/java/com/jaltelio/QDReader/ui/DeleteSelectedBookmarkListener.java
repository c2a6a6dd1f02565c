/*
 * Dialog button handler that deletes one bookmark and then reloads the list; the menu item's id is
 * the bookmark id that DirectoryContextMenuListener set.
 */
package com.jaltelio.QDReader.ui;

import android.content.DialogInterface;
import android.view.MenuItem;

final class DeleteSelectedBookmarkListener implements DialogInterface.OnClickListener {

	DeleteSelectedBookmarkListener(DirectoryActivity activity, MenuItem item) {
		this.activity = activity;
		this.menuItem = item;
	}

	final DirectoryActivity activity;
	private final MenuItem menuItem;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.getDataAccess().deleteBookmark(menuItem.getItemId());
		activity.reloadBookmarks();
	}
}
