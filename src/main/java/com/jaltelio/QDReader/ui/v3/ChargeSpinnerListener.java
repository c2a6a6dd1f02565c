/*
 * Keeps the chosen charge option in step with the spinner: the selected position indexes the
 * parallel lists serviceIds, displays and amounts, which must share order and length.
 */
package com.jaltelio.QDReader.ui.v3;

import android.text.Html;
import android.view.View;
import android.widget.AdapterView;

final class ChargeSpinnerListener implements AdapterView.OnItemSelectedListener
{
	ChargeSpinnerListener(UnicomCdmaMessageChargeActivity activity) {
		this.activity = activity;
	}

	final UnicomCdmaMessageChargeActivity activity;

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		this.activity.serviceId = ((String)this.activity.serviceIds.get(position));
		this.activity.orderId = ((String)this.activity.displays.get(position));
		// pendingCount is shown in red in the price label; onNothingSelected leaves the previous
		// choice in place.
		this.activity.pendingCount = ((Integer)this.activity.amounts.get(position));
		this.activity.priceView.setText(Html.fromHtml("充值起点币: <font color='red'>" + this.activity.pendingCount + "</font>起点币"));
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
