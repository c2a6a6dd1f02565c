/*
 * Holds public references to the text, image and layout views of one book-detail row, with no
 * behavior of its own. Each field stays null until the code that builds the row assigns it, so a
 * field that a given layout never sets must not be read.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class BookDetailViews {
    public ImageView arrowImage;
    public TextView authorText;
    public TextView countText;
    public RelativeLayout footerLayout;
    public RelativeLayout headerLayout;
    public ImageView iconImage;
    public TextView moreText;
    public TextView ratingText;
    public TextView subtitleText;
    public TextView summaryText;
    public TextView tagText;
    public TextView timeText;
    public TextView titleText;
    public ImageView coverImage;
    public ImageView addBookImage;
    public TextView nameText;
    public TextView chapterText;
    public TextView extraText;
    public TextView indexText;
    public TextView wordCountText;
    public TextView groupText;
    public TextView groupTitle;
    public RelativeLayout bookLayout;
    public RelativeLayout recommendTitle;
}
