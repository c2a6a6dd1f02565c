/*
 * Runnable that, when run, has ChapterErrorHandler show its redownload dialog for the captured
 * chapter, with a message that the chapter content is empty and needs redownloading.
 */
package com.jaltelio.QDReader.pagination;

import com.jaltelio.QDReader.model.ChapterItem;

final class ShowEmptyChapterTask implements Runnable
{
	final ChapterErrorHandler handler;
	private final ChapterItem chapter;
	
	ShowEmptyChapterTask(ChapterErrorHandler handler, ChapterItem chapter)
	{
		this.handler = handler;
		this.chapter = chapter;
	}
	
	@Override
	public final void run()
	{
		ChapterErrorHandler.showRedownloadDialog(handler, "章节内容为空，请重新下载", chapter);
	}
}
