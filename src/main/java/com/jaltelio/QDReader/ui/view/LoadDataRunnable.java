/*
 * Runs on a new thread: it loads the view's books and, for group -1, also fetches recommended
 * books. It then sends message 0 so the view's handler merges and shows them.
 */
package com.jaltelio.QDReader.ui.view;

import com.jaltelio.QDReader.ui.GroupActivity.BooksViewActivity;

final class LoadDataRunnable implements Runnable {
	final ThumbBookcaseView owner;

	/**
	 * 用于后台加载图书列表
	 */
	LoadDataRunnable(ThumbBookcaseView view) {
		owner = view;
	}

	@Override
	public final void run() {
		ThumbBookcaseView.loadBooks(owner);
		if (owner.group.id == -1) {
			owner.fetchedList = ((BooksViewActivity) owner.activity).loadRecommendBooks();
		}
		this.owner.handler.sendEmptyMessage(0);
	}
}
