package com.jaltelio.QDReader.ui.v3.view;

import android.os.Message;

import com.jaltelio.QDReader.network.UnitDataApi;

import org.json.JSONObject;

final class FetchUnitDataTask implements Runnable {
	private final long unitId;
	final UnitListHost host;

	FetchUnitDataTask(UnitListHost host, long unitId) {
		this.host = host;
		this.unitId = unitId;
	}

	@Override
	public final void run() {
		UnitDataApi api = new UnitDataApi(
				UnitListHost.getHelper(host).activity.params, UnitListHost.getHelper(host).activity.apiUrl);
		JSONObject json = api.fetchUnitData(
				UnitListHost.getHelper(host).activity.apiUrl, this.unitId);
		Message message = new Message();
		message.what = 2;
		message.obj = json;
		AutoBuyPanel.getHandler(UnitListHost.getHelper(host)).sendMessage(message);
	}
}
