/*
 * Background job started by BooksListView.startLoading. It loads the group's books, and for group
 * -1 also gets recommended books from the activity, which must then be a BooksViewActivity or the
 * cast fails. Finally it sends message 0 so that BooksHandler applies both lists on its own
 * thread.
 */
package com.jaltelio.QDReader.ui.view;

import com.jaltelio.QDReader.ui.GroupActivity.BooksViewActivity;

final class LoadBooksTask
    implements Runnable
{

    final BooksListView outer;

    LoadBooksTask(BooksListView ac1)
    {
        super();
        outer = ac1;
    }

    @Override
    public final void run()
    {
        BooksListView.loadBooks(outer);
        if (outer.group.id == -1)
            outer.fetchedBooks = ((BooksViewActivity)outer.activity).loadRecommendBooks();
        outer.handler.sendEmptyMessage(0);
    }
}
