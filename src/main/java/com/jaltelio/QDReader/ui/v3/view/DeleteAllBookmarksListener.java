/*
 * Deletes every bookmark of a book once the user confirms, then refreshes the bookmark list.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.DialogInterface;
import android.view.MenuItem;

final class DeleteAllBookmarksListener
	implements android.content.DialogInterface.OnClickListener
{

	DeleteAllBookmarksListener(BookDirectoryView2 bookdirectoryview1, MenuItem menuitem)
	{
		outer = bookdirectoryview1;
		item = menuitem;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i)
	{
		// Here the menu item's id is the book id that BookmarkContextMenuListener set for group 4,
		// not a bookmark id.
		outer.activity.getDataAccess().deleteAllBookmarks(item.getItemId());
		outer.showBookmarks();
	}

	final BookDirectoryView2 outer;
	private final MenuItem item;
}
