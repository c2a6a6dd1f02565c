/*
 * Background task that fetches requestUrl as UTF-8 JSON and passes the result unchanged to the
 * view's handler as code 0, whose case reads CoverBookList and RecommendList.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.os.Message;

import org.json.JSONObject;

final class FetchJsonTask implements Runnable {
	final BookStoreRecommendView recommendView;

	FetchJsonTask(BookStoreRecommendView recommendView) {
		this.recommendView = recommendView;
	}

	@Override
	public final void run() {
		JSONObject json = BookStoreRecommendView.getBookListRequest(recommendView).fetchJson(
				recommendView.requestUrl, "UTF-8");
		Message message = new Message();
		message.what = 0;
		message.obj = json;

		recommendView.handler.sendMessage(message);
	}
}
