/*
 * Opens the owner's item menu for the clicked view, reading the item index from the view's tag as
 * a decimal integer. A non-numeric tag throws.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;

final class TagClickListener2 implements View.OnClickListener {
    final BookStoreRecommendView owner;

    TagClickListener2(BookStoreRecommendView o) {
        this.owner = o;
    }

    @Override
    public final void onClick(View view) {
        int i = Integer.valueOf(view.getTag().toString());
        owner.showItemMenu(view, i);
    }
}
