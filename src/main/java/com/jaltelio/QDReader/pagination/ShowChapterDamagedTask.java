/*
 * Runnable that, when run, has ChapterDialogs show its redownload dialog for the captured chapter,
 * with a message that the chapter file is damaged and needs redownloading.
 */
package com.jaltelio.QDReader.pagination;

import com.jaltelio.QDReader.model.ChapterItem;

final class ShowChapterDamagedTask implements Runnable
{
	final ChapterDialogs dialogs;
	private final ChapterItem chapter; 
	
	ShowChapterDamagedTask(ChapterDialogs dialogs, ChapterItem chapter)
	{
		this.dialogs = dialogs;
		this.chapter = chapter;
	}
	
	@Override
	public final void run()
	{
		ChapterDialogs.showRedownloadDialog(dialogs, "章节文件已损坏，请重新下载", chapter);
	}
}
