/*
 * Plain field holder for the views of one book directory row; it has no behaviour of its own.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

final class BookDirectoryViewHolder {
	TextView chapterNameText;
	TextView downloadText;
	TextView updateTimeText;
	TextView groupText;
	LinearLayout itemLayout;
	CheckBox checkBox;
}
