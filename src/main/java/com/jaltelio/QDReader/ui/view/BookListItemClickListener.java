/*
 * Turns a tap on the owner's book list into opening that book, and logs a GetBook event for the
 * tap.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.widget.AdapterView;

final class BookListItemClickListener implements AdapterView.OnItemClickListener {
    final BookStore_BookList owner;

    BookListItemClickListener(BookStore_BookList bookStore_bookList) {
        this.owner = bookStore_bookList;
    }

    @Override
    public final void onItemClick(final AdapterView adapterViewUnused, View viewUnused, int position, long idUnused) {
        // Header rows shift positions, so subtracting the header count maps the tapped row to an
        // index in books. For example, with one header, position 3 is books entry 2. Taps on a
        // header give a negative index and are ignored.
        int itemIndex = position - this.owner.listView.getHeaderViewsCount();
        if (itemIndex >= 0) {
            int bookId = 0;
            // A missing entry or missing BookId leaves bookId at 0, so no book opens but the event
            // is still tracked with "0".
            try {
                bookId = this.owner.books.getJSONObject(itemIndex).getInt("BookId");
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            //调用一个loadbook的方法
            if (bookId > 0) {
                this.owner.openBook(bookId);
            }
            this.owner.activity.trackEvent(this.owner.sourceKey, this.owner.emptyMessage, String.valueOf(position), "GetBook", String.valueOf(bookId), String.valueOf(this.owner.activity.app.getUid()));
        }
    }
}
