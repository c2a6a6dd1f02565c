/*
 * Touch listener that closes the BookStore_BookList popup on each finger-down.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the list closes the add/read menu; the touch itself goes on to the list.
 */
final class ListTouchListener implements View.OnTouchListener {
    final BookStore_BookList bookList;

    ListTouchListener(BookStore_BookList bookList) {
        this.bookList = bookList;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            bookList.dismissPopup();
        // Returning false leaves the event unconsumed, so the list still scrolls and handles its
        // clicks.
        return false;
    }
}
