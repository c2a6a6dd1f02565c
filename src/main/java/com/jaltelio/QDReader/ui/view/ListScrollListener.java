/*
 * Scroll listener shared by two list pages. Only the BookStore_BookList form acts, closing its
 * popup once a scroll starts. The CompleteBookView form leaves bookList null, so every event is
 * ignored.
 */
package com.jaltelio.QDReader.ui.view;

import android.widget.AbsListView;

/**
 * Scroll listener of BookStore_BookList (a scroll closes its add/read menu) and of CompleteBookView.
 */
final class ListScrollListener implements AbsListView.OnScrollListener {
    private BookStore_BookList bookList;

    ListScrollListener(BookStore_BookList bookList) {
        this.bookList = bookList;
    }

    ListScrollListener(CompleteBookView completeBookView) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if (bookList != null && scrollState != SCROLL_STATE_IDLE)
            bookList.dismissPopup();
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
