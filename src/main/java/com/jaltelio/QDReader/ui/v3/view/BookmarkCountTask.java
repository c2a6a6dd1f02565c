/*
 * Runnable that counts bookmarks for the owner's text provider and reports the count to the
 * owner's handler as message 8, arg1 21, arg2 the count.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.os.Message;

import com.jaltelio.QDReader.model.BookShelfHelper;

final class BookmarkCountTask implements Runnable {
	private final boolean checkProgress;

	final ReadPageView owner;

	BookmarkCountTask(ReadPageView owner, boolean checkProgress) {
		this.owner = owner;
		this.checkProgress = checkProgress;
	}

	@Override
	public final void run() {
		int bookmarkCount = BookShelfHelper.countBookmarks(ReadPageView.getReader(owner)
				.textProvider, ReadPageView.getView(owner).context);
		String message = "下载下来的书签是：" + bookmarkCount;

		// obtainMessage takes a pooled Message already targeting this handler.
		Message msg = ReadPageView.getHandler(owner).obtainMessage();
		msg.what = 8;
		msg.arg1 = 21;
		msg.arg2 = bookmarkCount;

		// With checkProgress set, it sends only when the count exceeds the first stored count;
		// e.g. stored 3, counted 5 sends, counted 3 does not, and a null array sends nothing.
		if (checkProgress) {
			int[] bookmarkInfo = ReadPageView.getBookmarkHelper(owner)
					.getBookmarkCounts();

			if ((bookmarkInfo != null) && (bookmarkCount > bookmarkInfo[0])) {
				ReadPageView.getHandler(owner).sendMessage(msg);
			}
		} else {
			ReadPageView.getHandler(owner).sendMessage(msg);
		}
	}
}
