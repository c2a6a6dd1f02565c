/*
 * Holds one row's views, looked up once by UpdateBookAdapter and then reused when the row is
 * recycled.
 */
package com.jaltelio.QDReader.ui;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class BatchBookViewHolder {
	public ImageView bookListIcon;
	public CheckBox selectBox;
	public TextView nameView;
	public ImageView bookIcon;
	public TextView authorView;
}
