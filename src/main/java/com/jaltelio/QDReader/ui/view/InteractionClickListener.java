/*
 * Click handler that only calls the owning BookDetailView's openInteraction with the fixed page
 * key "pj"; it keeps no state besides its owner.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;

/** A tapped impression tag of the book: opens the interaction screen on its rating page. */
final class InteractionClickListener implements View.OnClickListener {
    final BookDetailView owner;

    InteractionClickListener(BookDetailView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.openInteraction("pj");
    }
}
