/*
 * Fetches chargeUrl on the calling thread, parses the body as JSON and hands it to the activity's
 * handler as message 2, where ChargeHandler reads the SMS number and text.
 */
package com.jaltelio.QDReader.ui.v3;

import android.os.Message;

import com.jaltelio.QDReader.book.NetworkHelper;

import org.json.JSONException;
import org.json.JSONObject;

final class ChargeDescLoader implements Runnable
{
	ChargeDescLoader(UnicomCdmaMessageChargeActivity activity)
	{
		this.activity = activity;
	}

	final UnicomCdmaMessageChargeActivity activity;

	@Override
	public final void run() {
		// If the body does not parse, the exception is only printed and no message is sent, so
		// case 2 of the handler never runs.
		String str = NetworkHelper.requestGet(this.activity, this.activity.chargeUrl);
		try {
			JSONObject json = new JSONObject(str);
			Message msg = new Message();
			msg.what = 2;
			msg.obj = json;
			this.activity.handler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
