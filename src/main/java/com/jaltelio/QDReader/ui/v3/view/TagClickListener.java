/*
 * Parses the clicked view's tag as an integer position and opens the owner's item menu for that
 * view. A tag that is not a number throws.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;

final class TagClickListener implements View.OnClickListener {
    final BookStoreRecommendView owner;

    TagClickListener(BookStoreRecommendView that) {
        this.owner = that;
    }

    public final void onClick(View view) {
        this.owner.showItemMenu(view, Integer.valueOf(view.getTag().toString()).intValue());
    }
}
