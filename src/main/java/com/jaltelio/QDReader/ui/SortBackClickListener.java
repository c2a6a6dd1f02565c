/*
 * Click handler that closes the sort screen by finishing SortManagerActivity, with no save step of
 * its own.
 */
package com.jaltelio.QDReader.ui;

import android.view.View;

final class SortBackClickListener implements View.OnClickListener {
	SortBackClickListener(SortManagerActivity activity) {
		sortActivity = activity;
	}

	final SortManagerActivity sortActivity;

	public final void onClick(View view) {
		sortActivity.finish();
	}
}
