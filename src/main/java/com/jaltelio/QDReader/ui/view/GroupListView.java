/*
 * ListView that only stores a group header view for others to read; it does no drawing or layout
 * of its own with it.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A chapter list grouped by volume; the adapter draws each group's header row, and the header
 * view given here is the template of that row.
 */
public class GroupListView extends ListView {
	/**
	 * Stays null until setGroupHeaderView is called, and the getter returns it as given.
	 */
	private View groupHeaderView;

	public GroupListView(Context context) {
		super(context);
	}

	public GroupListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGroupHeaderView(View view) {
		groupHeaderView = view;
	}

	public View getGroupHeaderView() {
		return groupHeaderView;
	}
}
