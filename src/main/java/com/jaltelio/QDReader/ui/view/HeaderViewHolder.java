/*
 * Row holder for a category header, keeping its title view and the adapter that created it.
 */
package com.jaltelio.QDReader.ui.view;

import android.widget.TextView;

final class HeaderViewHolder extends ViewHolderBase {
    TextView titleView;

    HeaderViewHolder(ChannelCategoryAdapter owner) {
        super(owner);
        this.owner = owner;
    }
    final ChannelCategoryAdapter owner;
}
