/*
 * Toggles the expanded action area of one shelf row. It records which row is selected in the
 * adapter, then has the adapter refresh its checkboxes and this row's buttons.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;

import com.jaltelio.QDReader.ui.util.ViewUtil;

final class ExpandClickListener implements View.OnClickListener {
	ExpandClickListener(ShelfListAdapter adapter, ShelfRowHolder holder,
			int position) {
		this.adapter = adapter;
		this.holder = holder;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		// A click on a row whose area is showing clears the selection to -1. Otherwise this row's
		// position becomes the selection.
		if (holder.expandLayout.isShown()) {
			adapter.selectedPosition = -1;
			ViewUtil.setVisible(holder.expandLayout, true);
		} else {
			adapter.selectedPosition = position;
			ViewUtil.setVisible(holder.expandLayout, false);
		}
		ShelfListAdapter.refreshCheckBoxes(adapter);
		ShelfListAdapter.updateButtonVisibility(adapter, holder);
	}

	final ShelfListAdapter adapter;
	private final ShelfRowHolder holder;
	private final int position;
}
