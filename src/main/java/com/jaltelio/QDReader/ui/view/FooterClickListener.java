/*
 * Reads the row index back from the clicked view's tag as text and hands it, with the view, to
 * showBookMenu.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;

/**
 * The add button of a BookStore_BookList row opens the add/read menu; its tag is the row.
 */
final class FooterClickListener implements View.OnClickListener {
    final BookStore_BookList bookList;

    FooterClickListener(BookStore_BookList bookList) {
        this.bookList = bookList;
    }

    @Override
    public final void onClick(View view) {
        // A tag whose text is not an integer throws NumberFormatException.
        bookList.showBookMenu(view, Integer.valueOf(view.getTag().toString()).intValue());
    }
}
