/*
 * Jumps the reader to the chapter tapped in the directory list.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;
import android.widget.AdapterView;

final class ChapterItemClickListener
	implements android.widget.AdapterView.OnItemClickListener
{

	ChapterItemClickListener(BookDirectoryView2 bookdirectoryview1)
	{
		outer = bookdirectoryview1;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int i, long l)
	{
		// The row position is passed unchanged, so rows must be in chapter order.
		outer.activity.jumpToPage(i);
	}

	final BookDirectoryView2 outer;
}
