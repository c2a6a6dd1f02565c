/*
 * Downloads one book's pending chapters. run refreshes the chapter list and maps each failure code
 * to a notification that ends the task. It then gathers undownloaded free chapters plus
 * user-selected VIP chapters into info.chapterItems and submits one DownloadTask per chapter to
 * the shared executor. As each task's callback, onDownloadFinished removes the chapter, updates
 * the percentage, broadcasts and finishes the book once the list is empty. A negative info.state
 * means paused and is checked between stages, while 1, 2 and 3 mark progress.
 */
package com.jaltelio.QDReader.service.download;

import android.content.Intent;

import com.jaltelio.QDReader.DataAccess.BookDataAccess;
import com.jaltelio.QDReader.book.NetworkHelper;
import com.jaltelio.QDReader.model.BookShelfHelper;
import com.jaltelio.QDReader.support.ObjectPair;
import com.jaltelio.QDReader.model.ChapterItem;
import com.jaltelio.QDReader.ui.BaseApplication;

import java.util.ArrayList;
import java.util.HashMap;

final class DownloadTaskRunner implements DownloadCallback, Runnable {
	final DownloadManager owner;
	DownloadInfo info;

	public DownloadTaskRunner(DownloadManager owner, DownloadInfo info) {
		this.owner = owner;
		this.info = info;
	}

	@Override
	public final void run() {
		String msg = "DoTask开始:" + this.info.bookId;

		BaseApplication baseApplication = BaseApplication.getInstance();
		// 暂停则直接返回
		if (info.state < 0)
			return;
		// State 1 marks the run as started; each later negative check stops the run between steps
		// without finishing the task.
		info.state = 1;

		baseApplication.ensureInitialized();
		BookDataAccess bookDataAccess = BookDataAccess.forBook(baseApplication, info.bookId, baseApplication.getUid());
		int resDownLoad;
		// 暂停则直接返回
		if (info.state < 0)
			return;
		info.state = 2;

		// Result 0 broadcasts the book as added and continues. Results -1 and -2 report a network
		// failure and -3 a user mismatch, each ending the task. Any other value continues without
		// a broadcast.
		resDownLoad = BookShelfHelper.updateBookChapters(info.bookId, baseApplication, baseApplication.getDataAccess(), false);
		if (resDownLoad == 0) {
			Intent intent = new Intent("com.jaltelio.QDReader.ACTION_DOWNLOAD_BOOK_ADDED");
			intent.putExtra("QDBookId", info.bookId);
			BaseApplication.getInstance().sendBroadcast(intent);
		} else if (resDownLoad == -1) {
			String bookName = "";
			// The name is wrapped in book-title brackets only when it is non-empty, so a missing
			// name leaves the messages starting bare.
			if (info.bookName != null && info.bookName.length() != 0) {
				bookName = "《" + info.bookName + "》";
			}
			DownloadManager.showNotification(owner, info.bookId, bookName + "下载失败,请检查网络", bookName + "下载失败", bookName + "下载失败,请检查网络");
			DownloadManager.finishTaskById(owner, info.bookId);
			return;
		} else if (resDownLoad == -2) {
			String bookName = "";
			if (info.bookName != null && info.bookName.length() != 0) {
				bookName = "《" + info.bookName + "》";
			}
			DownloadManager.showNotification(owner, info.bookId, bookName + "下载失败,请检查网络", bookName + "下载失败", bookName + "下载失败,请检查网络");
			DownloadManager.finishTaskById(owner, info.bookId);
			return;
		} else if (resDownLoad == -3) {
			String bookName = "";
			if (info.bookName != null && info.bookName.length() != 0) {
				bookName = "《" + info.bookName + "》";
			}
			DownloadManager.showNotification(owner, info.bookId, bookName + "用户不匹配，无法下载", bookName + "下载失败", bookName + "用户不匹配，无法下载");
			DownloadManager.finishTaskById(owner, info.bookId);
			return;
		}

		// 等于0的时候
		if (info.retryCount == 0 && !NetworkHelper.isNetworkAvailable(baseApplication)) {
			// With no retries and no network the task ends quietly, with no notification.
			DownloadManager.finishTaskById(owner, info.bookId);
			return;
		}

		// 暂停则直接返回
		if (info.state < 0)
			return;

		// 获取下载章节
		ArrayList<ChapterItem> chapterItems = bookDataAccess.getChapterList();
		// 获取自选章节
		ObjectPair chapterSelection = baseApplication.getDataAccess().getChapterSelection(info.bookId, baseApplication.getUid());

		String selection = "";
		if (chapterSelection != null && chapterSelection.value != null) {
			selection = (String) chapterSelection.value;
		}
		HashMap<Integer, Integer> selectionMap = new HashMap<Integer, Integer>();
		// The selection is a comma-separated list of chapter ids. For example "12,15" gives keys
		// 12 and 15; an empty or non-numeric entry makes Integer.valueOf throw.
		if (selection != null && selection.length() > 0) {
			String[] split = selection.split(",");
			for (String mid : split) {
				int midInt = Integer.valueOf(mid);
				selectionMap.put(midInt, midInt);
			}
		}
		if (info.state >= 0) {
			synchronized (info.chapterItems) {
				for (ChapterItem chapterItem : chapterItems) {
					// Only chapters with downloadState 0 are queued: free ones (isVip 0) always,
					// VIP ones (isVip 1) only when selected. Any other isVip value is dropped.
					if (chapterItem.downloadState != 0) {
						continue;
					}
					if (chapterItem.isVip == 0) {
						info.chapterItems.add(chapterItem);
					} else if (chapterItem.isVip == 1) {
						if (selectionMap.containsKey(chapterItem.chapterId)) {
							info.chapterItems.add(chapterItem);
						}
					}
				}
				info.chapterItems.notify();
			}
		} else {
			return;
		}

		if (info.state < 0)
			return;
		info.state = 3;

		if (info.chapterItems == null || info.chapterItems.size() == 0) {
			DownloadManager.finishTaskById(owner, info.bookId);
			return;
		}
		// Fixed here as the denominator for the percentage computed in onDownloadFinished.
		info.totalCount = info.chapterItems.size();

		if (info.state < 0)
			return;

		// The lock is held while submitting, so completions on worker threads, which need the same
		// lock to remove items, wait until the loop ends and cannot modify the list mid-iteration.
		synchronized (info.chapterItems) {
			for (ChapterItem item : (ArrayList<ChapterItem>) info.chapterItems) {
				// Chapters already downloaded get a broadcast with result false and no task.
				if (item.downloadState == 1) {
					// 已经下载
					DownloadManager.sendChapterBroadcast(false, info.bookId, item);
					continue;
				}
				String url;
				String path;
				if (item.isVip == 1) {
					url = DownloadTimeHelper.getUrl(info.bookId, item.chapterId);
					path = DownloadTimeHelper.getPath(info.bookId, item.chapterId);
				} else {
					url = DownloadTimeHelper.getFallbackUrl(info.bookId, item.chapterId);
					path = DownloadTimeHelper.getFallbackPath(info.bookId, item.chapterId);
				}
				// Priority 1 is positive, so the executor replaces it with the queue length; this
				// runner receives the callback and the chapter rides along as the tag.
				DownloadTask downloadTask = new DownloadTask(url, path, 1, this, item);

				// 暂停，则直接返回
				if (info.state < 0)
					return;
				DownloadExecutor.getInstance().execute(downloadTask);
			}
		}
	}

	@Override
	public final void onDownloadFinished(DownloadTask downloadTask, boolean result) {
		// Tasks without a chapter tag are ignored.
		if (downloadTask == null || downloadTask.tag == null) {
			return;
		}
		ChapterItem item = (ChapterItem) downloadTask.tag;
		synchronized (info.chapterItems) {
			info.chapterItems.remove(item);
			info.chapterItems.notify();
		}

		// Example: totalCount 8 with 2 chapters left gives (1 - 2/8) × 100 = 75.
		info.percent = (int) ((1 - info.chapterItems.size() / (float) info.totalCount) * 100);
		String msg = "章节下完了:" + item.chapterName + "," + info.percent;

		// 发送广播
		DownloadManager.sendChapterBroadcast(result, info.bookId, item);

		// The completion that empties the list finishes the book's task.
		if (info.chapterItems.size() == 0) {
			DownloadManager.finishTaskById(owner, info.bookId);
		}
	}

}
