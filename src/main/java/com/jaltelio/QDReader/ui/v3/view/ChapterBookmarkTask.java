/*
 * Runnable that saves a bookmark for one chapter, by its id and index, through the owner's text
 * provider, then always posts message 8 with arg1 20 and the save result in arg2.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.os.Message;

import com.jaltelio.QDReader.model.BookShelfHelper;
import com.jaltelio.QDReader.model.ChapterItem;

final class ChapterBookmarkTask implements Runnable {
	private final ChapterItem chapter;
	
	final ReadPageView owner;

	ChapterBookmarkTask(ReadPageView owner, ChapterItem chapterItem) {
		this.owner = owner;
		this.chapter = chapterItem;
	}

	@Override
	public final void run() {
		int result = BookShelfHelper.saveBookmark(ReadPageView.getReader(owner)
				.textProvider, ReadPageView.getView(owner).context,
				chapter.chapterId, chapter.chapterIndex);

		// A new Message has no target; sendMessage sets it to this handler.
		Message message = new Message();
		message.what = 8;
		message.arg1 = 20;
		message.arg2 = result;

		ReadPageView.getHandler(owner).sendMessage(message);
	}
}
