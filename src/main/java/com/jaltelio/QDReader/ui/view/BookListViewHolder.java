/*
 * Holds the row widgets that a ChannelCategoryAdapter binds, keeping the adapter reference
 * alongside what ViewHolderBase receives.
 */
package com.jaltelio.QDReader.ui.view;

import android.widget.RelativeLayout;
import android.widget.TextView;

final class BookListViewHolder extends ViewHolderBase {
    final ChannelCategoryAdapter owner;
    public TextView authorText;
    public TextView chapterText;
    public RelativeLayout timeLayout;
    public TextView nameText;
    public TextView subtitleText;
    public RelativeLayout contentLayout;
    public RelativeLayout extraLayout;

    BookListViewHolder(ChannelCategoryAdapter adapter) {
        super(adapter);
        this.owner = adapter;
    }
}
