/*
 * Caches the child views of one chapter row. The byte constructor only delegates to the private
 * one, which lets same-package adapters create holders.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.widget.CheckBox;
import android.widget.TextView;

final class ChapterItemViewHolder {
    public TextView nameText;
    public TextView normalPriceText;
    public TextView priceText;
    public CheckBox selectBox;
    public TextView typeText;

    private ChapterItemViewHolder() {
    }

    ChapterItemViewHolder(byte marker) {
        this();
    }
}
