/*
 * Sets the footer label to a loading text, then asks the list for its next page; the label is set
 * first so that it shows while the page loads.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;

/**
 * The "load more" footer of a BookStore_BookList fetches the next page.
 */
final class FooterViewClickListener implements View.OnClickListener {
    final BookStore_BookList bookList;

    FooterViewClickListener(BookStore_BookList bookList) {
        this.bookList = bookList;
    }

    @Override
    public final void onClick(View view) {
        bookList.footerName.setText("加载中...");
        bookList.loadNextPage();
    }
}
