/*
 * Click listener that jumps the owner's list back to position 0, the first row including any
 * headers.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;

final class ScrollToTopListener implements View.OnClickListener {
    final BookStoreRecommendView owner;
    ScrollToTopListener(BookStoreRecommendView o) { owner = o; }

    @Override
    public final void onClick(View clickView) {
        this.owner.listView.setSelection(0);
    }
}
