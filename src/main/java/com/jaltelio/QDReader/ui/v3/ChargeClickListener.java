/*
 * Routes the charge screen's clicks: the back view closes the activity, the pay view starts the
 * charge through requestCharge, and other view ids are ignored.
 */
package com.jaltelio.QDReader.ui.v3;

import android.view.View;

import com.jaltelio.QDReader_C151460.R;

final class ChargeClickListener implements android.view.View.OnClickListener
{
	ChargeClickListener(UnicomCdmaMessageChargeActivity activity) {
		this.activity = activity;
	}

	final UnicomCdmaMessageChargeActivity activity;

	@Override
	public final void onClick(View v) {

		switch (v.getId()) {
		case R.id.back:
			this.activity.finish();
			break;
		case R.id.pay:
			UnicomCdmaMessageChargeActivity.requestCharge(this.activity);
			break;
		}
	}
}
