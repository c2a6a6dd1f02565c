/*
 * Plain holder for one list row's icon, title, subtitle, price and checkbox views.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class ItemViewHolder {
    public ImageView icon;
    public TextView titleText;
    public TextView subtitleText;
    public TextView priceText;
    public CheckBox checkBox;

    private ItemViewHolder() {
    }

    /**
     * The byte argument is ignored; it only reaches the private constructor.
     */
    ItemViewHolder(byte b) {
        this();
    }
}
