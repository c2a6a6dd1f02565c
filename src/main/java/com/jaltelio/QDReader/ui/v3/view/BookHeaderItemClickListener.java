/*
 * Opens a book when a book row in the store list is tapped, then sends a tracking event. List
 * positions are shifted past the header views so they index into booksArray.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;
import android.widget.AdapterView;

final class BookHeaderItemClickListener implements AdapterView.OnItemClickListener {
	final BookStoreBookListView outer;

	BookHeaderItemClickListener(BookStoreBookListView listView) {
		outer = listView;		
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// Header rows give a negative index and are ignored; for example, with 2 headers, position
		// 3 maps to booksArray entry 1.
		int index = position - outer.listView.getHeaderViewsCount();
        if (index >= 0)
        {
        	// Stays 0 if the entry or its BookId can't be read, so no book is opened.
        	int bookId = 0;
            try {
                bookId = outer.booksArray.getJSONObject(index).getInt("BookId");
            }
            catch (Exception e) {
            	e.printStackTrace();
            }
            
            if (bookId > 0) {
            	outer.openBook(bookId);
            }

            // Tracking runs even when bookId is 0, and it reports the raw list position, which
            // includes the header rows.
            outer.activity.trackEvent(outer.topName, outer.topUrl, String.valueOf(position),  "GetBook", String.valueOf(bookId), outer.activity.app.pageName);
        }		
	}
}
