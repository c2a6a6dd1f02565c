/*
 * Applies the book-store reply posted as code 0. On Result 0 it replaces the group and banner
 * arrays, then binds both lists.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

final class RecommendHandler extends Handler {
	final BookStoreRecommendView recommendView;

	RecommendHandler(BookStoreRecommendView recommendView) {
		this.recommendView = recommendView;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 0:
			recommendView.currentJson = ((JSONObject) message.obj);
			// getInt and getJSONArray throw when a field is missing. The catch then breaks out to
			// the failure toast below the switch, just like code 3.
			try {
				if ((recommendView.currentJson != null) && (recommendView.currentJson.getInt("Result") == 0)) {
					if ((recommendView.groupArray != null) && (recommendView.groupArray.length() > 0))
						recommendView.groupArray = new JSONArray();
					recommendView.groupArray = recommendView.currentJson
							.getJSONArray("CoverBookList");
					if ((recommendView.bannerArray != null)
							&& (recommendView.bannerArray.length() > 0))
						recommendView.bannerArray = new JSONArray();
					recommendView.bannerArray = recommendView.currentJson
							.getJSONArray("RecommendList");
					BookStoreRecommendView.bindGroupList(recommendView);
					BookStoreRecommendView.bindBanner(recommendView);
					return;
				}
				// A null reply or a non-zero Result shows the long "load failed, check network"
				// toast and returns.
				Toast.makeText(recommendView.activity, "加载失败，请检查网络", 1).show();
				return;
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		case 3:
			break;
		// Any other code returns without a toast.
		default:
			return;
		}
		Toast.makeText(recommendView.activity, "加载失败，请检查网络", 1).show();
	}
}
