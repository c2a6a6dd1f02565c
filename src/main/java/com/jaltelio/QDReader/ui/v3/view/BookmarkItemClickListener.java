/*
 * Opens the reader at the bookmark tapped in the bookmark list.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;
import android.widget.AdapterView;

import com.jaltelio.QDReader.model.Bookmark;

final class BookmarkItemClickListener
	implements android.widget.AdapterView.OnItemClickListener
{

	BookmarkItemClickListener(BookDirectoryView2 bookdirectoryview1)
	{
		outer = bookdirectoryview1;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int i, long l)
	{
		// Row position i indexes the array the adapter was built from, so rows map one-to-one to
		// bookmarks. The chapter index and offset go to openBookmark with a trailing 0.
		Bookmark bookmark = outer.bookmarkAdapter.chapters[i];
		outer.activity.openBookmark(new int[] {
			bookmark.chapterIndex, bookmark.offset, 0
		});
	}

	final BookDirectoryView2 outer;
}
