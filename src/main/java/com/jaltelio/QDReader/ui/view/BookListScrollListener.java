/*
 * Scroll listener bound to a BookStore_UserCenter_BookList owner; both callbacks have empty
 * bodies, so attaching it changes no scrolling behaviour.
 */
package com.jaltelio.QDReader.ui.view;

import android.widget.AbsListView;

final class BookListScrollListener implements
		android.widget.AbsListView.OnScrollListener {

	final BookStore_UserCenter_BookList owner;
	
	BookListScrollListener(BookStore_UserCenter_BookList bookList)
	{
		super();
		owner = bookList;
	}
	
	public final void onScrollStateChanged(AbsListView view, int scrollState)
	{
	}

	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
