/*
 * Finishes the activity reached through ErrorDialogTask.getOwner when any dialog button is
 * pressed, whatever button index arrives.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {
	final ErrorDialogTask owner;

	FinishOnClickListener(ErrorDialogTask erroralert) {
		this.owner = erroralert;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		ErrorDialogTask.getOwner(this.owner).activity.finish();
	}

}
