/*
 * Holder for the text and image views of one book-list row; it has no behavior, only public
 * fields.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.widget.ImageView;
import android.widget.TextView;

final class BookListItemHolder {
	public TextView authorView;
	public TextView nameView;
	public TextView timeView;
	public TextView chapterView;
	public TextView extraView;
	public TextView indexView;
	public TextView wordCountView;

	public ImageView addButton;
	public ImageView coverView;
}
