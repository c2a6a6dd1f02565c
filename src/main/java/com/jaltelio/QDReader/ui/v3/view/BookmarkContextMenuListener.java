/*
 * Builds the long-press menu for a bookmark row, offering to delete that bookmark or all of the
 * book's bookmarks.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.jaltelio.QDReader.model.Bookmark;

final class BookmarkContextMenuListener
	implements android.view.View.OnCreateContextMenuListener
{

	BookmarkContextMenuListener(BookDirectoryView2 bookdirectoryview1)
	{
		outer = bookdirectoryview1;
	}

	@Override
	public final void onCreateContextMenu(ContextMenu contextmenu, View view, android.view.ContextMenu.ContextMenuInfo contextmenuinfo)
	{
		// The cast requires the menu to come from an AdapterView row. Its position indexes the
		// bookmark array of the adapter on the list, which is the bookmark adapter while this
		// listener is attached.
		android.widget.AdapterView.AdapterContextMenuInfo adaptercontextmenuinfo = (android.widget.AdapterView.AdapterContextMenuInfo)contextmenuinfo;
		BookDirectoryArrayAdapter bookdirectoryarrayadapter = (BookDirectoryArrayAdapter)outer.listView.getAdapter();
		Bookmark bookmark = bookdirectoryarrayadapter.chapters[adaptercontextmenuinfo.position];
		contextmenu.setHeaderTitle("\u4E66\u7B7E\u64CD\u4F5C");
		// Group 3 carries the bookmark id and group 4 the book id. onContextItemSelected
		// dispatches by group and deletes by these item ids.
		contextmenu.add(3, bookmark.bookmarkId, 0, "\u5220\u9664\u9009\u4E2D\u4E66\u7B7E");
		contextmenu.add(4, bookmark.bookId, 0, "\u5220\u9664\u6240\u6709\u4E66\u7B7E");
	}

	final BookDirectoryView2 outer;
}
