/*
 * Closes the dialog when any item in its list is tapped and opens the calendar screen. The context
 * must be a BaseActivity, or the cast throws.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jaltelio.QDReader.sign.CalendarActivity;
import com.jaltelio.QDReader.ui.BaseActivity;

final class CalendarDialogItemClickListener implements AdapterView.OnItemClickListener {
	private final Dialog  dialog;
	private final Context context;
	
	CalendarDialogItemClickListener(final Dialog dialog, final Context context) {
		super();
		this.dialog = dialog;
		this.context = context;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// The tapped position and id are ignored, so every item leads to the same screen.
		dialog.dismiss();
		
		final Intent intent = new Intent(context, CalendarActivity.class);
		((BaseActivity) context).startActivity(intent);
	}
	
}
