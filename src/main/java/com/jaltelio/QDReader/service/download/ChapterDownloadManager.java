package com.jaltelio.QDReader.service.download;

import android.content.Intent;

import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.model.ChapterItem;
import com.jaltelio.QDReader.ui.BaseApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Queues single chapters outside a DownloadInfo; when nothing is pending, it reloads the book of
 * the last finished chapter.
 */
public final class ChapterDownloadManager implements DownloadCallback {

	/**
	 * Both collections are guarded by lock; itemsById is keyed by chapter id alone, so isQueued
	 * does not tell books apart.
	 */
	LinkedList pendingItems = new LinkedList();
	HashMap itemsById = new HashMap();

	private static ChapterDownloadManager instance;

	/** 锁对象 **/
	Object lock = new Object();

	private ChapterDownloadManager() {
	}

	public static ChapterDownloadManager getInstance() {
		if (instance == null) {
			instance = new ChapterDownloadManager();
		}
		return instance;
	}

	public final boolean isQueued(int itemid) {
		return itemsById.containsKey(itemid);
	}

	public final void addChapters(int bookId, ArrayList chapterItems) {
		BaseApplication application = BaseApplication.getInstance();
		BookItem2 bookItem = application.getDataAccess().getBookItem(bookId, application.getUid());
		long lastupdate = bookItem != null ? bookItem.updateTime : 0;
		for (Object obj : chapterItems) {
			ChapterItem ci = (ChapterItem) obj;
			// Already-downloaded chapters are skipped. bookId and updateTime are stamped so the
			// callback can record the time and reload; updateTime is 0 when the book is not on the
			// shelf.
			if (ci.downloadState == 1)
				continue;
			ci.bookId = bookId;
			ci.updateTime = lastupdate;
			synchronized (this.lock) {
				pendingItems.add(ci);
				itemsById.put(ci.chapterId, ci.chapterId);
			}
			String url;
			String path;

			if (ci.isVip == 1) {
				url = DownloadTimeHelper.getUrl(ci.bookId, ci.chapterId);
				path = DownloadTimeHelper.getPath(ci.bookId, ci.chapterId);
			} else {
				url = DownloadTimeHelper.getFallbackUrl(ci.bookId, ci.chapterId);
				path = DownloadTimeHelper.getFallbackPath(ci.bookId, ci.chapterId);
			}

			DownloadExecutor.getInstance().execute(new DownloadTask(url, path, 1, this, ci));
		}
	}

	@Override
	public final void onDownloadFinished(DownloadTask downloadTask, boolean result) {
		if (downloadTask == null || downloadTask.tag == null) {
			return;
		}
		ChapterItem citem = (ChapterItem) downloadTask.tag;
		synchronized (this.lock) {
			pendingItems.remove(citem);
			itemsById.remove(citem.chapterId);
		}
		int bookId = citem.bookId;
		long lastupdate = citem.updateTime;
		// A failed download gets no broadcast and no recorded time.
		if (result) {
			DownloadTimeHelper.recordDownloadTime(bookId, lastupdate, citem);
			Intent intent = new Intent("com.jaltelio.QDReader.ACTION_CHAPTER_COMPLETE");
			intent.putExtra("QDBookId", bookId);
			intent.putExtra("Chapter", citem);
			intent.putExtra("IsSucess", result);
			BaseApplication.getInstance().sendBroadcast(intent);
		}
		if (this.pendingItems.size() == 0) {
			new Thread(new ChapterListLoader(this, bookId, lastupdate)).start();
		}
	}
}
