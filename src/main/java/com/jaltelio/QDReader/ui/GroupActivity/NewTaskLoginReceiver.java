/*
 * Receiver for the user center: the new-task login success action refreshes the user center view,
 * and any other action is ignored.
 */
package com.jaltelio.QDReader.ui.GroupActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class NewTaskLoginReceiver extends BroadcastReceiver {
	final UserCenterActivity activity;

	NewTaskLoginReceiver(UserCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {

		if ("ACTION_NEW_TASK_LOGIN_SUCCESS".equals(intent.getAction())) {
			activity.userCenterView.refreshView();
		}
	}
}
