/*
 * Holds the widgets of one book list row so an adapter can fill them without looking them up
 * again. The fields are public, but the tag layout is private and reached only through the two
 * static helpers.
 */
package com.jaltelio.QDReader.ui.view;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.widget.PredicateLayout;

final class BookItemHolder {
    public TextView titleView;
    public TextView descriptionView;
    public TextView categoryView;
    public TextView authorView;
    public TextView groupView;
    public TextView statusView;
    public TextView bookNameView;
    public TextView infoView;
    public ImageView coverImage;
    public RelativeLayout contentLayout;
    public RelativeLayout actionContainer;
    public ImageView actionIcon;
    public TextView actionLabel;
    public AdView adView;
    public RelativeLayout recommendTitleLayout;
    public ImageView addBookButton;
    private PredicateLayout tagLayout;

    /**
     * This static setter lets classes in this package attach the row's tag layout.
     */
    static void setTagLayout(BookItemHolder holder, PredicateLayout layout) {
        holder.tagLayout = layout;
    }

    static PredicateLayout getTagLayout(BookItemHolder holder) {
        return holder.tagLayout;
    }
}
