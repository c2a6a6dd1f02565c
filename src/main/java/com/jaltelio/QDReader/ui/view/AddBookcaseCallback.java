/*
 * Finishes adding a book to the shelf for BookDetailView. It closes the progress dialog, refreshes
 * the activity's info and toggles the update reminder, then runs the usual added-to-shelf
 * handling.
 */
package com.jaltelio.QDReader.ui.view;

import com.jaltelio.QDReader.ui.OnBookAddListener;

/** The update reminder of a book not yet on the shelf: once the book is added, the reminder is set. */
final class AddBookcaseCallback implements OnBookAddListener {
    final BookDetailView owner;

    AddBookcaseCallback(BookDetailView owner) {
        this.owner = owner;
    }

    @Override
    public void onBookExists() {
    }

    @Override
    public void onBookAdded() {
        BookDetailView.dismissDialog(owner.progressDialog);
        owner.activity.refreshInfo();
        owner.toggleUpdateReminder();
        new AddedToShelfCallback(owner).onBookAdded();
    }
}
