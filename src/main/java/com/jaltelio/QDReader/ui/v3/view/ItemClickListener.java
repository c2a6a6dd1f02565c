/*
 * Reads the clicked view's tag as an integer index and opens the owner's recommend menu for that
 * view. A tag that is not a number throws.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
    final ChannelBookListView owner;

    ItemClickListener(ChannelBookListView booklistView) {
        this.owner = booklistView;
    }

    public final void onClick(View view) {
        this.owner.showRecommendMenu(view, Integer.valueOf(view.getTag().toString()).intValue());
    }
}
