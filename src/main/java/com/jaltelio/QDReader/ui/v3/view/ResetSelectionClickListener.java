/*
 * On any click, scrolls the owner's list back to the top by selecting position 0.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;

final class ResetSelectionClickListener implements View.OnClickListener {
    final BookStoreRecommendView owner;

    ResetSelectionClickListener(BookStoreRecommendView that) {
        this.owner = that;
    }

    public final void onClick(View view) {
        this.owner.listView.setSelection(0);
    }
}
