/*
 * Holds public references to the text, image and layout views of one recommend-panel row, with no
 * methods. Each field stays null until the code that builds the row assigns it, so an unassigned
 * field must not be read.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class RecommendPanelViews {
    public TextView authorText;

    public LinearLayout layout;
    public TextView infoText;
    public ImageView imageView;
    public ImageView coverImage;
    public TextView nameText;
    public TextView priceText;
    public TextView moreText;
    public TextView ratingText;
    public TextView subtitleText;
    public TextView summaryText;
    public ImageView iconImage;
    public TextView titleText;
    public TextView chapterText;
    public TextView timeText;
    public TextView extraText;
    public TextView indexText;
    public TextView wordCountText;
    public TextView unitCountText;
    public TextView unitSaleCountText;
    public ImageView addBookImage;
    public LinearLayout lastLayout;
    public ImageView huiImage;
}
