/*
 * Runnable that, when run, has ChapterErrorHandler show its redownload dialog for the captured
 * chapter, with a message that the book file is damaged and must be downloaded again.
 */
package com.jaltelio.QDReader.pagination;

import com.jaltelio.QDReader.model.ChapterItem;

final class ShowBookDamagedNoticeTask implements Runnable
{
	final ChapterErrorHandler handler;
	private final ChapterItem chapter;
	
	ShowBookDamagedNoticeTask(ChapterErrorHandler handler, ChapterItem chapter)
	{
		this.handler = handler;
		this.chapter = chapter;
	}
	
	@Override
	public final void run()
	{
		ChapterErrorHandler.showRedownloadDialog(handler, "书籍文件已损坏，请重新下载", chapter);
	}
}
