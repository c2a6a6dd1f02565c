/*
 * Background task that fetches one unit's chapter data, keyed by BookId in the query string and by
 * unitId. It posts the reply as code 2, which BuyChapterHandler stores per unit.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.os.Message;

import com.jaltelio.QDReader.network.UnitDataApi;

import org.json.JSONObject;

final class FetchUnitDataTask implements Runnable {
	private final long unitId;
	final AutoBuyPanel host;

	FetchUnitDataTask(AutoBuyPanel host, long unitId) {
		this.host = host;
		this.unitId = unitId;
	}

	@Override
	public final void run() {
		UnitDataApi api = new UnitDataApi(host.activity);
		JSONObject json = api.fetchUnitData(
				AutoBuyPanel.UNIT_CHAPTERS_URL + "?BookId=" + host.activity.bookId, this.unitId);
		Message message = new Message();
		message.what = 2;
		message.obj = json;
		AutoBuyPanel.getHandler(host).sendMessage(message);
	}
}
