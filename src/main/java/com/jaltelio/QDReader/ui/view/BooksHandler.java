/*
 * Finishes a book load on the thread whose looper this handler was bound to when BooksListView
 * constructed it. LoadBooksTask fills loadedBooks and fetchedBooks on a worker thread and then
 * sends message 0. The handler merges those lists, publishes the result as the displayed books,
 * refreshes the adapter and the empty state, and hides the loading bar.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jaltelio.QDReader.model.BookItem2;

import java.util.ArrayList;

final class BooksHandler extends Handler
{

    final BooksListView outer;

    BooksHandler(BooksListView booksView)
    {
        super();
        outer = booksView;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 0:
                // The adapter is created on the first completed load, so before that notifyAdapter
                // and updateEmptyState do nothing.
                if (outer.adapter == null)
                {
                    outer.adapter = new ShelfListAdapter(outer, outer.activity);
                    outer.listView.setAdapter(outer.adapter);
                }
                outer.adapter.resetSelection();
                if (outer.fetchedBooks != null)
                {
                    if (outer.loadedBooks == null)
                        outer.loadedBooks = new ArrayList();
                    if (outer.fetchedBooks.size() > 0)
                    {
                        // add fetched books that are not loaded yet
                        for (BookItem2 fetched : (ArrayList<BookItem2>) outer.fetchedBooks)
                        {
                            // Linear scan per fetched book: with loaded ids {1,2} and fetched ids
                            // {2,3}, only 3 is appended, so a book id already loaded is never
                            // added twice.
                            boolean isNew = true;
                            for (BookItem2 loaded : (ArrayList<BookItem2>) outer.loadedBooks)
                                if (loaded.bookId == fetched.bookId)
                                    isNew = false;
                            if (isNew)
                                outer.loadedBooks.add(fetched);
                        }
                    }
                }
                // books now refers to the same list as loadedBooks, which is the list resetBooks
                // later restores.
                outer.books = outer.loadedBooks;
                BooksListView.notifyAdapterChanged(outer);
                outer.updateEmptyState();
                outer.loadingBar.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
