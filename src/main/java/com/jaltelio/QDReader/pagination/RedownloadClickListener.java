package com.jaltelio.QDReader.pagination;

import android.content.DialogInterface;

import com.jaltelio.QDReader.model.ChapterItem;

import java.util.ArrayList;

/**
 * Dialog button listener that queues this single chapter for download again, then reloads it.
 */
final class RedownloadClickListener implements DialogInterface.OnClickListener
{
	final ChapterDialogs dialogs;
	private final ChapterItem chapter;
	
	RedownloadClickListener(ChapterDialogs dialogs, ChapterItem chapter)
	{
		this.dialogs = dialogs;
		this.chapter = chapter;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// Reset the status, queue the chapter for download again and reload it
		chapter.downloadStatus = 0;
		// The downloader takes a list, so the one chapter is wrapped in a new list.
		final ArrayList<ChapterItem> list = new ArrayList<ChapterItem>();
		list.add(chapter);
		dialogs.reader.downloader.download(dialogs.reader.bookId, list);
		
		// Runs after the download request is made, so the reload follows the queued download.
		ChapterDialogs.getLoader(dialogs).loadChapter(chapter.chapterId, 0, 0);
	}
}
