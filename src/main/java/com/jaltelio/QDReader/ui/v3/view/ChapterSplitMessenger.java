/*
 * Turns each chapter-split callback into a handler message, moving it from the splitting thread to
 * the thread that owns the view's handler.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.os.Message;

import com.jaltelio.QDReader.core.pagination.ChapterSplitListener;

final class ChapterSplitMessenger
	implements ChapterSplitListener
{

	ChapterSplitMessenger(BookDirectoryView2 bookdirectoryview1)
	{
		outer = bookdirectoryview1;
	}

	@Override
	public final void onChapterSplit(String s, int i)
	{
		// what=2 carries the chapter name in obj and the progress in arg1, which ProgressHandler
		// shows as a percentage.
		Message message = new Message();
		message.what = 2;
		message.obj = s;
		message.arg1 = i;
		outer.handler.sendMessage(message);
	}

	final BookDirectoryView2 outer;
}
