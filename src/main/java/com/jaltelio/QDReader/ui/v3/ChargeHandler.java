/*
 * Receives the loaders' results on the handler's looper thread. Message 1 carries the goods list
 * from ChargeInfoLoader, and message 2 carries the SMS details from ChargeDescLoader. Both results
 * are stored in fields on the activity.
 */
package com.jaltelio.QDReader.ui.v3;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;
import android.view.View;

import org.json.JSONObject;

final class ChargeHandler extends Handler
{
	ChargeHandler(UnicomCdmaMessageChargeActivity activity) {
		this.activity = activity;
	}

	final UnicomCdmaMessageChargeActivity activity;

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Log.e("QDReader", "请求后");
			this.activity.loadingLayout.setVisibility(View.GONE);
			JSONObject object = (JSONObject)msg.obj;

			try {
				// A null object or a Result other than 0 shows the long load-failure toast; getInt
				// throws when Result is missing, and the catch turns that into the same toast.
				if ((object == null) || (object.getInt("Result") != 0)) {
					Toast.makeText(this.activity, "加载失败，请检查网络", 1).show();
				} else {
					this.activity.goodsArray = object.optJSONArray("Data");
					this.activity.tipView.setText(Html.fromHtml(object.optString("Tips")));

					UnicomCdmaMessageChargeActivity.showGoods(this.activity);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this.activity, "加载失败，请检查网络", 1).show();
			}
			break;
		case 2:
			// Does nothing once the activity is finishing, so no dialog or toast appears on a
			// closing screen; progressDialog is checked because it may be null.
			if (!this.activity.isFinishing()) {
				if (this.activity.progressDialog != null) {
					this.activity.progressDialog.dismiss();		
				}

				JSONObject object2 = (JSONObject)msg.obj;

				try {
					if ((object2 == null) || (object2.getInt("Result") != 0)) {
						Toast.makeText(this.activity, "加载失败，请检查网络", 1).show();
					} else {
						// The Description value is both kept as queryUrl and shown as the alert
						// text, while To and Content are stored on the activity.
						this.activity.queryUrl = object2.optString("Description");
						this.activity.phoneNumber = object2.optString("To");
						this.activity.messageBody = object2.optString("Content");
						this.activity.showAlert("提示", this.activity.queryUrl);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this.activity, "加载失败，请检查网络", 1).show();
				}
			}
			break;
		}
	}
}
