package com.jaltelio.QDReader.ui.view;

import android.os.Handler;
import android.os.Message;

import com.jaltelio.QDReader.model.BookItem2;

import java.util.ArrayList;

/**
 * Applies the results of LoadBooksTask on the handler's thread. Message 0 is the only one acted
 * on.
 */
final class BooksHandler extends Handler
{

    final BooksListView outer;

    BooksHandler(BooksListView ac1)
    {
        super();
        outer = ac1;
    }

    @Override
    public final void handleMessage(Message paramMessage)
    {
        switch (paramMessage.what)
        {
            case 0:
                // The adapter is created on the first result, so notifyAdapter and
                // updateEmptyState do nothing before this point.
                if (outer.adapter == null)
                {
                    outer.adapter = new ShelfListAdapter(outer, outer.activity);
                    outer.listView.setAdapter(outer.adapter);
                }
                outer.adapter.resetSelection();
                // A fetched book is appended only if its bookId is not already in loadedBooks.
                // That list grows inside the loop, so repeats within fetchedBooks are skipped too.
                // Loaded order is kept, and new books follow at the end.
                if (outer.fetchedBooks != null)
                {
                    if (outer.loadedBooks == null)
                        outer.loadedBooks = new ArrayList();
                    if (outer.fetchedBooks.size() > 0)
                    {
                        // add fetched books that are not loaded yet
                        for (BookItem2 localBookItem2 : (ArrayList<BookItem2>) outer.fetchedBooks)
                        {
                            boolean bool = true;
                            for (BookItem2 localBookItem2Loaded : (ArrayList<BookItem2>) outer.loadedBooks)
                                if (localBookItem2Loaded.bookId == localBookItem2.bookId)
                                    bool = false;
                            if (bool)
                                outer.loadedBooks.add(localBookItem2);
                        }
                    }
                }
                // books now refers to the same list instance as loadedBooks.
                outer.books = outer.loadedBooks;
                BooksListView.notifyAdapterChanged(outer);
                outer.updateEmptyState();
                outer.loadingBar.setVisibility(8);
                break;
            default:
                break;
        }
    }
}
