/*
 * Sends a chapter praise as a background GET through NetworkHelper. When the answer shows success,
 * the answer text is stored on the chapter item, and it is shown the next time the chapter opens.
 */
package com.jaltelio.QDReader.component;

import com.jaltelio.QDReader.book.NetworkHelper;
import com.jaltelio.QDReader.model.ChapterItem;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;

/**
 * The reader's per-book server actions: praising a chapter ("赞") is sent in the background.
 */
public final class BookSettings
{
	private final TextReadActivity activity;

	public BookSettings(TextReadActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * A null chapter is ignored. The URL is built on the calling thread from the activity's
	 * current book and the chapter's id.
	 */
	public final void praiseChapter(final ChapterItem chapter)
	{
		if (chapter == null)
			return;
		final String url = "http://reader.example/BookStoreAPI/PraiseChapter.ashx?bid=" + activity.bookItem.bookId
				+ "&cid=" + chapter.chapterId;
		activity.runInBackground(new Runnable() {
			public void run() {
				// Once the server took the praise, the chapter shows the praise ranking next time.
				String answer = NetworkHelper.requestGet(activity, url);
				// Success is judged by the substring "Result":0 in the raw text, not by parsing. A
				// null answer or any other result leaves praiseInfo unchanged.
				if (answer != null && answer.contains("\"Result\":0"))
					chapter.praiseInfo = answer;
			}
		});
	}
}
