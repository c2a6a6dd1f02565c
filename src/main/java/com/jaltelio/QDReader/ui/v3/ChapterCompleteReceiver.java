/*
 * For the book open in the activity, copies a finished chapter's downloadState into the matching
 * ChapterItem in chapterMap and passes the chapter and its success flag to
 * readerPage.onChapterDownloaded.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaltelio.QDReader.model.ChapterItem;

final class ChapterCompleteReceiver extends BroadcastReceiver
{
	ChapterCompleteReceiver(TextReadActivity activity) {
		this.activity = activity;
	}

	final TextReadActivity activity;


	@Override
	public final void onReceive(Context context, Intent intent) {
		// Broadcasts for other books are ignored; a missing QDBookId extra reads as 0.
		if (("com.jaltelio.QDReader.ACTION_CHAPTER_COMPLETE".equals(intent.getAction())) && (intent.getIntExtra("QDBookId", 0) == this.activity.bookItem.bookId)) {
			ChapterItem chapter = (ChapterItem)intent.getParcelableExtra("Chapter");
			String logmsg = "ACTION_CHAPTER_COMPLETE:" + chapter.chapterName;
           			// If chapterMap is null or lacks the chapter, the case is only noted in logmsg
           			// and the page is not told.
           			if ((this.activity.chapterMap != null) && (this.activity.chapterMap.containsKey(Integer.valueOf(chapter.chapterId)))) {
				ChapterItem tempChapter = (ChapterItem)this.activity.chapterMap.get(Integer.valueOf(chapter.chapterId));
				tempChapter.downloadState = chapter.downloadState;
				boolean isSucess = intent.getBooleanExtra("IsSucess", false);
				this.activity.readerPage.onChapterDownloaded(chapter, isSucess);
			} else {
				logmsg = "ACTION_CHAPTER_COMPLETE:" + chapter.chapterName + "\uFF0C" + "这个章节在字典里没有";
			}
		}
	}
}
