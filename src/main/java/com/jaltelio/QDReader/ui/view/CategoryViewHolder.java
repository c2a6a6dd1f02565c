/*
 * Caches the container layout and title TextView of one category row.
 */
package com.jaltelio.QDReader.ui.view;

import android.widget.LinearLayout;
import android.widget.TextView;

final class CategoryViewHolder {
	public LinearLayout container;
	public TextView title;
}
