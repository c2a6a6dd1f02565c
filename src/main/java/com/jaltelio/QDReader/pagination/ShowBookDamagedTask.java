/*
 * Runnable that, when run, has ChapterDialogs show its redownload dialog for the captured chapter,
 * with a message that the book file is damaged and needs redownloading.
 */
package com.jaltelio.QDReader.pagination;

import com.jaltelio.QDReader.model.ChapterItem;

final class ShowBookDamagedTask implements Runnable
{
	final ChapterDialogs dialogs;
	private final ChapterItem chapter; 
	
	ShowBookDamagedTask(ChapterDialogs dialogs, ChapterItem chapter)
	{
		this.dialogs = dialogs;
		this.chapter = chapter;
	}
	
	@Override
	public final void run()
	{
		ChapterDialogs.showRedownloadDialog(dialogs, "书籍文件已损坏，请重新下载", chapter);
	}
}
