package com.jaltelio.QDReader.ui.v3.view;

import android.widget.AbsListView;

final class BookListScrollListener implements AbsListView.OnScrollListener {
	final BookStoreBookListView outer;

	BookListScrollListener(BookStoreBookListView listView) {
		outer = listView;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			outer.isScrolling = true;
		}
		else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			outer.isScrolling = true;
		}
		else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			outer.isScrolling = false;
		}

		int position = view.getFirstVisiblePosition();
		int count = view.getChildCount();
		if ((position == 0) || (count + position > view.getAdapter().getCount()))
			outer.isScrolling = false;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (BookStoreBookListView.getLoadMoreTask(outer) != null)
			BookStoreBookListView.getLoadMoreTask(outer);
	}
}
