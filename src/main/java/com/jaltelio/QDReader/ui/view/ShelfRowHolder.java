/*
 * Holds the child views of one bookshelf row so ShelfListAdapter finds them once per inflated row
 * and reuses them when the row is recycled. The field names do not match the views they hold:
 * getView shows which id each gets, for example tagText holds the R.id.bookName view.
 */
package com.jaltelio.QDReader.ui.view;

import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Field holder for one row's child views. Nothing here assigns the fields, so each stays null
 * until set from outside.
 */
final class ShelfRowHolder {
	public TextView authorText;
	public TextView bookDescription;
	public TextView countText;
	public TextView descText;
	public TextView lastChapterText;
	public TextView nameText;
	public TextView priceText;
	public TextView ratingText;
	public TextView sizeText;
	public TextView wordCountText;
	public TextView tagText;
	public TextView timeText;
	public TextView titleText;
	public ImageView arrowImage;
	public RelativeLayout bookListButton;
	public CheckBox checkBox;
	public ImageView coverImage;
	public LinearLayout expandLayout;
	public ImageButton moreButton;
	public ProgressBar progressBar;
	public RelativeLayout rootLayout;

	/**
	 * Kept private so only the byte constructor, reachable from this package, makes instances.
	 */
	private ShelfRowHolder() {
	}

	/**
	 * The byte argument is ignored. This is the package-visible way to build an instance, since
	 * the no-argument constructor is private.
	 */
	ShelfRowHolder(byte b) {
		this();
	}
}
