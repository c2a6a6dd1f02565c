/*
 * Turns download requests into started-service intents that carry the book id under QDBookId; the
 * service does the actual work. Single and list requests use different actions and extra names, so
 * the service must read Chapter or ChapterList to match.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.Context;
import android.content.Intent;

import com.jaltelio.QDReader.model.ChapterItem;
import com.jaltelio.QDReader.service.download.DownloadService;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's chapter downloads: each request is a DownloadService intent
 * (ACTION_DOWNLOAD_CHAPTER_SINGLE for one chapter, ACTION_DOWNLOAD_CHAPTERS for a list).
 */
public final class ChapterDownloader
{
	private final Context context;

	public ChapterDownloader(Context context) {
		this.context = context;
	}

	public final void requestDownload(int qdBookId, ChapterItem chapter) {
		Intent intent = new Intent(context, DownloadService.class);
		intent.setAction("com.jaltelio.QDReader.ACTION_DOWNLOAD_CHAPTER_SINGLE");
		intent.putExtra("QDBookId", qdBookId);
		intent.putExtra("Chapter", chapter);
		context.startService(intent);
	}

	/**
	 * Only a second name for download; both behave the same.
	 */
	public final void downloadChapters(int qdBookId, List chapters) { download(qdBookId, chapters); }

	public final void download(int qdBookId, List chapters) {
		// A null or empty list returns early, so the service is not started when there is nothing
		// to fetch.
		if (chapters == null || chapters.isEmpty())
			return;
		Intent intent = new Intent(context, DownloadService.class);
		intent.setAction("com.jaltelio.QDReader.ACTION_DOWNLOAD_CHAPTERS");
		intent.putExtra("QDBookId", qdBookId);
		// The list is copied into an ArrayList because the parcelable extra needs one; the raw
		// List must hold only ChapterItem objects.
		intent.putParcelableArrayListExtra("ChapterList", new ArrayList<ChapterItem>(chapters));
		context.startService(intent);
	}
}
