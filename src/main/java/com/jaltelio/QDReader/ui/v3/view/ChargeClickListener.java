/*
 * Routes the buy panel's taps. Both the charge button and the charge text open ChargeMainActivity
 * tagged with Source "BuyChapter", the buy button starts a purchase, and other ids are ignored.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader.ui.ChargeMainActivity;
import com.jaltelio.QDReader_C151460.R;

final class ChargeClickListener implements View.OnClickListener {
	final AutoBuyPanel panel;

	ChargeClickListener(AutoBuyPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View view) {
		if (view.getId() == R.id.btnCharge
				|| view.getId() == R.id.txtCharge) {
			Intent intent = new Intent(panel.activity, ChargeMainActivity.class);
			intent.putExtra("Source", "BuyChapter");
			panel.activity.startActivity(intent);
			return;
		}
		if (view.getId() == R.id.btnBuyChapter) {
			AutoBuyPanel.startBuyChapter(panel);
			return;
		}
	}
}
