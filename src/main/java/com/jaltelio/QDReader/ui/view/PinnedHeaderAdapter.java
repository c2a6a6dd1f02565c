/*
 * Base adapter for grouped chapter lists. Subclasses supply row views and the two-way mapping
 * between chapter positions and group positions. getView uses that mapping to decide which rows
 * show a group header.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A chapter list adapter whose rows carry their group's title: getView binds the row and then
 * shows the group title above the first row of each group. GroupListView pins the current group's
 * header (applyHeaderAlpha) while scrolling.
 */
public abstract class PinnedHeaderAdapter extends BaseAdapter {
	public abstract View getItemView(int position, View convertView);

	protected abstract void bindGroupHeader(View convertView, int position, boolean exists);

	public abstract void applyHeaderAlpha(View convertView, int position, int alpha);

	public abstract int getChapterPosition(int groupPosition);

	public abstract int getGroupPosition(int chapterPosition);

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = getItemView(position, convertView);
		int group = getGroupPosition(position);
		// A row starts its group when the group's first chapter position equals the row. For
		// example, in a group whose chapters are rows 5 to 9, only row 5 gets true.
		bindGroupHeader(view, position, getChapterPosition(group) == position);
		return view;
	}
}
