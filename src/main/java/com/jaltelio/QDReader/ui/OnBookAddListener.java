/*
 * Two no-argument callbacks; neither returns a value.
 */
package com.jaltelio.QDReader.ui;

/** BaseActivity.addToBookshelf's pendingTask: told when the book was already stored, and when it is on the shelf. */
public interface OnBookAddListener {
    void onBookExists();

    void onBookAdded();
}
