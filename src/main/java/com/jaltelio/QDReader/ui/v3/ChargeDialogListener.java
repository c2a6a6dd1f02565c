/*
 * Calls the activity's sendSms when a dialog button wired to this listener is pressed; which
 * button was pressed is not checked.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.DialogInterface;

final class ChargeDialogListener implements android.content.DialogInterface.OnClickListener
{
	ChargeDialogListener(UnicomCdmaMessageChargeActivity activity) {
		this.activity = activity;
	}

	final UnicomCdmaMessageChargeActivity activity;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.activity.sendSms();
	}
}
