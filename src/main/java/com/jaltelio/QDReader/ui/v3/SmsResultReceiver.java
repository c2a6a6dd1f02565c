/*
 * Handles the sent and delivered reports for the charge SMS. Result -1 (Activity.RESULT_OK) hides
 * the loading layout, shows a short success toast and finishes the activity. Any other result
 * falls back to openSmsApp.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;
import android.view.View;

final class SmsResultReceiver extends BroadcastReceiver
{
	SmsResultReceiver(UnicomCdmaMessageChargeActivity activity) {
		this.activity = activity;
	}

	final UnicomCdmaMessageChargeActivity activity;

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Intents without a "to" extra are ignored, whatever their action.
		if (!intent.hasExtra("to")) {
			return;
		}
		if (action.equalsIgnoreCase("SENT_SMS_ACTION"))
		{
			switch (getResultCode())
			{
			case -1:
				this.activity.loadingLayout.setVisibility(View.GONE);
				Toast.makeText(this.activity, "充值成功，将会在几分钟内到账", 0).show();
				this.activity.finish();
				break;
			default:	
				this.activity.openSmsApp();
				break;
			}
		}
		else
			if (action.equalsIgnoreCase("DELIVERED_SMS_ACTION")) {
				switch (getResultCode())
				{
				case -1:
					this.activity.loadingLayout.setVisibility(View.GONE);
					Toast.makeText(this.activity, "充值成功，将会在几分钟内到账", 0).show();
					this.activity.finish();
					break;
				default:
					this.activity.openSmsApp();
					break;
				}
			}
	}
}
