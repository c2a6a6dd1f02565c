/*
 * Builds the long-press menu for a bookmark row. The row position is mapped to a Bookmark through
 * the list's DirectoryAdapter2, so the cast fails if another adapter is installed.
 */
package com.jaltelio.QDReader.ui;

import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaltelio.QDReader.model.Bookmark;

final class DirectoryContextMenuListener implements View.OnCreateContextMenuListener {

	DirectoryContextMenuListener(DirectoryActivity activity) {
		this.activity = activity;
	}

	final DirectoryActivity activity;

	@Override
	public final void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;

		ListView listView = activity.listView;
		DirectoryAdapter2 adapter = (DirectoryAdapter2) listView.getAdapter();

		Bookmark bookmark = adapter.items[adapterMenuInfo.position];

		menu.setHeaderTitle("书签操作");
		// Group 3 carries the bookmark id and group 4 the book id as item ids; the delete
		// listeners pass these ids on to the data layer.
		menu.add(3, bookmark.bookmarkId, Menu.NONE,
				"删除选中书签");
		menu.add(4, bookmark.bookId, Menu.NONE, "删除所有书签");
	}
}
