/*
 * Dialog click handler that resets a chapter's download state to zero, asks the activity's
 * downloader to fetch that chapter again for the current book id, then calls gotoPosition for its
 * chapter id with two zero arguments.
 */
package com.jaltelio.QDReader.pagination;

import android.content.DialogInterface;

import com.jaltelio.QDReader.model.ChapterItem;

import java.util.ArrayList;

final class RedownloadClickListener implements DialogInterface.OnClickListener
{
	final ChapterDialogs dialogs;
	private final ChapterItem chapter;
	
	RedownloadClickListener(ChapterDialogs dialogs, ChapterItem chapter)
	{
		this.dialogs = dialogs;
		this.chapter = chapter;
	}
	
	/**
	 * The button index is ignored, so any button wired to this listener starts the redownload.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// Reset the status, queue the chapter for download again and reload it
		chapter.downloadState = 0;
		// The downloader takes a list, so the single chapter is wrapped in a one-element list.
		final ArrayList<ChapterItem> list = new ArrayList<ChapterItem>();
		list.add(chapter);
		dialogs.activity.downloader.download(dialogs.activity.bookId, list);
		
		dialogs.gotoPosition(chapter.chapterId, 0, 0);
	}
}
