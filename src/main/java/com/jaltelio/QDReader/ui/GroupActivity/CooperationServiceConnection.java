/*
 * Holds a one-shot binding to a cooperation service. On connect it stores the service proxy in the
 * activity, runs the activity's cleanup, then unbinds at once. On disconnect the stored service is
 * set back to null.
 */
package com.jaltelio.QDReader.ui.GroupActivity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.qihoo360.mobilesafe.service.IBDCooperationService;

final class CooperationServiceConnection implements ServiceConnection {
	final BooksViewActivity activity;

	CooperationServiceConnection(BooksViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onServiceDisconnected(ComponentName className) {
		BooksViewActivity.setCooperationService(activity, null);
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
		BooksViewActivity.setCooperationService(activity, IBDCooperationService.Stub.asInterface(service));
		BooksViewActivity.runCleanup(activity);
		// Unbinding goes through the parent activity, so the binding must have been made with the
		// parent as context.
		activity.getParent().unbindService(BooksViewActivity.getServiceConnection(activity));
	}
}
