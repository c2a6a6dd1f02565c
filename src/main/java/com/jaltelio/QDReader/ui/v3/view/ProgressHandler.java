/*
 * Receives chapter-split messages on the thread that created BookDirectoryView2 and updates the
 * directory list and progress dialog. Message 2 comes once per chapter found during the split.
 * Message 1 comes once, after the split is finished and saved.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jaltelio.QDReader.support.DialogUtil;

final class ProgressHandler extends Handler
{

	ProgressHandler(BookDirectoryView2 bookdirectoryview1)
	{
		outer = bookdirectoryview1;
	}

	@Override
	public final void handleMessage(Message message)
	{
		// Messages that arrive after the activity starts finishing are dropped, so neither the
		// dialog nor the list is touched.
		if(!outer.activity.isFinishing())
			switch(message.what)
			{
			case 1:
				if(outer.progressDialog != null)
					DialogUtil.dismissDialog(outer.progressDialog);
				// loadState is 1 by now, so showDirectory reloads from storage instead of
				// splitting again. The selection is then reset to the first row.
				outer.showDirectory(outer.chapterIndex);
				outer.listView.setSelection(0);
				break;

			case 2:
				outer.chapterNames.add(message.obj.toString());
				outer.adapter.notifyDataSetChanged();
				// Keeps the newest chapter in view, e.g. row 4 after the fifth chapter arrives.
				outer.listView.setSelection(-1 + outer.chapterNames.size());
				outer.listView.setVisibility(View.VISIBLE);
				outer.emptyView.setVisibility(View.GONE);
				// With arg1 = 40 the message is a fixed prefix, then "40%", a newline and the book
				// name.
				if(outer.progressDialog != null)
					outer.progressDialog.setMessage((new StringBuilder("\u667A\u80FD\u65AD\u7AE0\u5DF2\u7ECF\u5B8C\u6210 ")).append(message.arg1).append("%\n").append(outer.bookName).toString());
				break;
			}
	}

	final BookDirectoryView2 outer;
}
