/*
 * Switches the view between the directory and the bookmark list, depending on which title tab was
 * tapped.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;

import com.jaltelio.QDReader_C151460.R;

final class TitleTabClickListener
	implements android.view.View.OnClickListener
{

	TitleTabClickListener(BookDirectoryView2 bookdirectoryview1)
	{
		outer = bookdirectoryview1;
	}

	@Override
	public final void onClick(View view)
	{
		// The directory reopens at the saved chapterIndex; clicks from any other view id are
		// ignored.
		if(view.getId() == R.id.v3_bookdirectory_title_dir)
			outer.showDirectory(outer.chapterIndex);
		else
		if(view.getId() == R.id.v3_bookdirectory_title_bookmark)
			outer.showBookmarks();
	}

	final BookDirectoryView2 outer;
}
