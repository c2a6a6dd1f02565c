/*
 * On tap, opens the main group screen with the "MainScreen" extra set to 1, then finishes the
 * current activity, so the new screen replaces the caller.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.MainGroupActivity;

final class MainGroupLaunchClickListener implements View.OnClickListener {
	private final Context context;
	
	MainGroupLaunchClickListener(final Context context) {
		super();
		this.context = context;
	}

	@Override
	public final void onClick(final View v) {
		final Intent intent = new Intent(context, MainGroupActivity.class);
		intent.putExtra("MainScreen", 1);
		((BaseActivity)context).startActivity(intent);
		((BaseActivity)context).finish();
	}
	
}
