/*
 * Dispatches the user screen's buttons: back finishes the activity, edit toggles editing mode and
 * reloads, and user_btn calls closeActivity.
 */
package com.jaltelio.QDReader.ui.v3;

import android.view.View;

import com.jaltelio.QDReader_C151460.R;

final class UserClickListener implements View.OnClickListener
{
	UserClickListener(UserActivity activity) {
		this.activity = activity;
	}

	final UserActivity activity;
	
	@Override
	public final void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			this.activity.finish();
		} else if (v.getId() == R.id.btnEdit) {
			// editing is flipped before loadUsers so the reload sees the new value.
			this.activity.editing = (!this.activity.editing);
			this.activity.loadUsers();
		} else if (v.getId() == R.id.user_btn) {
			this.activity.closeActivity();
		}
	}
}
