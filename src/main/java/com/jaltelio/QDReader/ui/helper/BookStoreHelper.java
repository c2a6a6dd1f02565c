/*
 * Keeps a final reference to the book store activity, set once by the constructor; no other state
 * or behavior is present.
 */
package com.jaltelio.QDReader.ui.helper;

import com.jaltelio.QDReader.ui.GroupActivity.BookStoreActivity;

/**
 * The book store screen's helper object; it only keeps the screen it belongs to.
 */
public class BookStoreHelper {
    final BookStoreActivity activity;

    public BookStoreHelper(BookStoreActivity activity) {
        this.activity = activity;
    }
}
