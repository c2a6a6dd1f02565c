/*
 * Runnable that, when run, passes its ChapterDialogs and chapter to
 * ChapterDialogs.showRedownloadDialog with a message that the book file is damaged and should be
 * redownloaded.
 */
package com.jaltelio.QDReader.pagination;

import com.jaltelio.QDReader.model.ChapterItem;

final class ShowBookDamagedRetryTask implements Runnable
{
	final ChapterDialogs dialogs;
	private final ChapterItem chapter; 
	
	ShowBookDamagedRetryTask(ChapterDialogs dialogs, ChapterItem chapter)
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
