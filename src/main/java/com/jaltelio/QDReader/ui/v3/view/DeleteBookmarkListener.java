/*
 * Deletes one bookmark once the user confirms, then refreshes the bookmark list.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.DialogInterface;
import android.view.MenuItem;

final class DeleteBookmarkListener
	implements android.content.DialogInterface.OnClickListener
{

	DeleteBookmarkListener(BookDirectoryView2 bookdirectoryview1, MenuItem menuitem)
	{
		outer = bookdirectoryview1;
		item = menuitem;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i)
	{
		// The item id is the bookmark id given to the group 3 entry. showBookmarks then reloads
		// from storage and shows the empty view if none remain.
		outer.activity.getDataAccess().deleteBookmark(item.getItemId());
		outer.showBookmarks();
	}

	final BookDirectoryView2 outer;
	private final MenuItem item;
}
