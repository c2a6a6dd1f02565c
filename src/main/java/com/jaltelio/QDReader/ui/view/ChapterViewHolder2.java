/*
 * Caches a directory row's views; DirectoryAdapter.getItemView stores it as the row tag.
 */
package com.jaltelio.QDReader.ui.view;

import android.widget.LinearLayout;
import android.widget.TextView;

final class ChapterViewHolder2 {
	TextView nameView;
	TextView downloadView;
	TextView updateTimeView;
	TextView groupView;
	LinearLayout itemLayout;
}
