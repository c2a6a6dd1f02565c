/*
 * Closes the current screen when a view is tapped by finishing the given context, which must be a
 * BaseActivity or the cast throws.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.Context;
import android.view.View;

import com.jaltelio.QDReader.ui.BaseActivity;

final class FinishActivityClickListener implements View.OnClickListener {
	private final Context context;	
	
	FinishActivityClickListener(final Context context) {
		super();
		this.context = context;
	}

	@Override
	public final void onClick(final View v) {
		((BaseActivity)context).finish();
	}
}
