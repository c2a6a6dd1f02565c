/*
 * Handles a row's delete button by reading the position that SortAdapter.getView stored as the
 * button tag, saving it as deletePosition and asking for confirmation.
 */
package com.jaltelio.QDReader.ui;

import android.view.View;

final class SortDeleteClickListener implements View.OnClickListener {
	final SortManagerActivity sortActivity;

	SortDeleteClickListener(SortManagerActivity activity) {
		sortActivity = activity;
	}

	public final void onClick(View view) {
		sortActivity.deletePosition = Integer.parseInt(view
				.getTag().toString());
		sortActivity.showDeleteDialog("确认删除");
	}

}
