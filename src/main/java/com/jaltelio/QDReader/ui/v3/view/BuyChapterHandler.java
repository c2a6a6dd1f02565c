/*
 * Handles results posted to the auto-buy panel, chosen by message.what. Code 1 carries the chapter
 * list JSON, code 2 one unit's chapter JSON and code 3 a purchase outcome. A null obj on 1 or 2
 * shows a network-failure toast.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import org.json.JSONObject;

final class BuyChapterHandler extends Handler {
	final AutoBuyPanel panel;

	BuyChapterHandler(AutoBuyPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		// Result defaults to -1 when absent, so a reply without it is dropped silently. An empty
		// Data array shows a "no chapters to buy" toast instead of refreshing.
		case 1:
			if (message != null && message.obj != null) {
				JSONObject json = (JSONObject) message.obj;
				if (json != null && json.optInt("Result", -1) == 0) {
					panel.activity.data = json.optJSONArray("Data");
					if (panel.activity.data.length() == 0) {
						panel.activity.showToast("没有可以供您购买的章节", false);
						break;
					}
					panel.refreshUnitList();
				}
				break;
			}
			panel.activity.showToast("网络连接失败,请检查网络", false);
			break;
		case 2:
			// The loading dialog is closed before the reply is checked, so it also closes on
			// failure.
			if ((panel.loadingDialog != null) && (panel.loadingDialog.isShowing()))
				panel.loadingDialog.dismiss();
			if (message != null && message.obj != null) {
				JSONObject json = (JSONObject) message.obj;
				if ((json != null)
						&& (json.optInt("Result", -1) == 0)) {
					// Each unit's chapter array is keyed by UnitId, with 0 used when the field is
					// missing, and a later reply for the same unit replaces the earlier one.
					panel.activity.unitData.put(json
							.optLong("UnitId", 0L), json
							.optJSONArray("Data"));
					panel.refreshUnitList();
				}
				break;
			}
			panel.activity.showToast("网络连接失败,请检查网络", false);
			break;
		case 3:
			if ((panel.loadingDialog != null)
					&& (panel.loadingDialog.isShowing()))
				panel.loadingDialog.dismiss();
			// A non-negative arg1 means success, and obj is then the list handed to applyData. A
			// negative arg1 shows obj's text as the error toast, or nothing when obj is null.
			if (message.arg1 >= 0) {
				ArrayList list = (ArrayList) message.obj;
				panel.activity.applyData(3, 0, list);
				panel.activity.reloadData();
				break;
			}
			if (message.obj != null) {
				panel.activity.showToast(
						message.obj.toString(), false);
			}
			break;
		default:
			break;
		}
	}
}
