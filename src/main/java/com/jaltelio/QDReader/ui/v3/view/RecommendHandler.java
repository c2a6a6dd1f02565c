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
		// Only what 0 carries data. what 3 and a parse exception fall through to the failure
		// toast; other codes are ignored.
		switch (message.what) {
		case 0:
			recommendView.currentJson = ((JSONObject) message.obj);
			try {
				if ((recommendView.currentJson != null) && (recommendView.currentJson.getInt("Result") == 0)) {
					if ((recommendView.coverBooks != null) && (recommendView.coverBooks.length() > 0))
						recommendView.coverBooks = new JSONArray();
					// getJSONArray throws if a list is missing, which ends in the failure toast.
					recommendView.coverBooks = recommendView.currentJson
							.getJSONArray("CoverBookList");
					if ((recommendView.recommendBooks != null)
							&& (recommendView.recommendBooks.length() > 0))
						recommendView.recommendBooks = new JSONArray();
					recommendView.recommendBooks = recommendView.currentJson
							.getJSONArray("RecommendList");
					BookStoreRecommendView.renderCoverBooks(recommendView);
					BookStoreRecommendView.renderGalleryData(recommendView);
					return;
				}
				Toast.makeText(recommendView.activity, "加载失败，请检查网络", 1).show();
				return;
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		case 3:
			break;
		default:
			return;
		}
		Toast.makeText(recommendView.activity, "加载失败，请检查网络", 1).show();
	}
}
