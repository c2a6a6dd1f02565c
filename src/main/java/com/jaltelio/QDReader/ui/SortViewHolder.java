/*
 * Caches a sort row's name and delete views; SortAdapter.getView stores it as the row tag.
 */
package com.jaltelio.QDReader.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class SortViewHolder {
	public ImageView cancelButton;
	public TextView nameView;
}
