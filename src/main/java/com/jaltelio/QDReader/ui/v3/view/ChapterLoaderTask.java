/*
 * Splits a txt book into chapters on a background thread and reports completion to the view's
 * handler.
 */
package com.jaltelio.QDReader.ui.v3.view;

import com.jaltelio.QDReader.core.pagination.ChapterSplitter;

final class ChapterLoaderTask
	implements Runnable
{

	ChapterLoaderTask(BookDirectoryView2 bookdirectoryview1)
	{
		outer = bookdirectoryview1;
	}

	@Override
	public final void run()
	{
		ChapterSplitter chaptersplitter = new ChapterSplitter(outer.activity.bookItem.filePath, outer.activity.bookId, outer.activity.getDataAccess(), outer.callback);
		// split runs synchronously on this thread; progress arrives meanwhile through the view's
		// callback as what=2 messages.
		chaptersplitter.split();
		// Setting loadState to 1 and saving the book makes later showDirectory calls read chapters
		// from storage. The what=1 message is sent only after this save.
		outer.activity.bookItem.loadState = 1;
		outer.activity.getDataAccess().updateBook(outer.activity.bookItem);
		outer.handler.sendEmptyMessage(1);
	}

	final BookDirectoryView2 outer;
}
