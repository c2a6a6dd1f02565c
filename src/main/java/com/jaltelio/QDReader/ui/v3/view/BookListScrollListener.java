/*
 * Keeps the list view's scrolling flag in step with the list's scroll state. Touch scrolling and
 * flinging set it, and idle clears it. The flag is also cleared whenever the list rests at the top
 * or its last rows are in view.
 */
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
			outer.scrolling = true;
		}
		else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			outer.scrolling = true;
		}
		else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			outer.scrolling = false;
		}

		int position = view.getFirstVisiblePosition();
		int count = view.getChildCount();
		// This overrides the state above; for example, with 20 adapter items, first visible 15 and
		// 6 children, 21 > 20 clears the flag even while flinging.
		if ((position == 0) || (count + position > view.getAdapter().getCount()))
			outer.scrolling = false;
	}

	/**
	 * Left empty, so the flag changes only on state transitions, never on each scroll step.
	 */
	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
