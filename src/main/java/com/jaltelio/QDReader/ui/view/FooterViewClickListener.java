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
        bookList.footerView.getChildAt(0).setVisibility(View.VISIBLE);
        bookList.footerView.getChildAt(1).setVisibility(View.GONE);
        bookList.loadNextPage();
    }
}
