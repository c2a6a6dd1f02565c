/*
 * Fetches tradeUrl on the calling thread, parses the reply as JSON and passes it to the activity's
 * handler as message 1, which fills the goods list.
 */
package com.jaltelio.QDReader.ui.v3;

import android.os.Message;

import com.jaltelio.QDReader.book.NetworkHelper;

import org.json.JSONException;
import org.json.JSONObject;

final class ChargeInfoLoader implements Runnable
{
	ChargeInfoLoader(UnicomCdmaMessageChargeActivity activity) {
		this.activity = activity;
	}

	final UnicomCdmaMessageChargeActivity activity;

	@Override
	public final void run() {
		// A reply that is not JSON is only printed and no message is sent, so case 1 of the
		// handler, which hides the loading layout, never runs.
		String str = NetworkHelper.requestGet(this.activity, this.activity.tradeUrl);
		try {
			JSONObject json = new JSONObject(str);
			Message msg = new Message();
			msg.what = 1;
			msg.obj = json;
			this.activity.handler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
