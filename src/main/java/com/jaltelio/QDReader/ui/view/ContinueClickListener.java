/*
 * Reopens the last-read book from the continue bar by passing owner.progress to
 * BookShelfHelper.openBook with the flag false.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;

import com.jaltelio.QDReader.model.BookShelfHelper;

/** A tap on the continue-reading bar opens the book read last. */
final class ContinueClickListener implements View.OnClickListener {
    final ContinueReadView owner;

    ContinueClickListener(ContinueReadView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        BookShelfHelper.openBook(owner.activity, owner.progress, false);
    }
}
