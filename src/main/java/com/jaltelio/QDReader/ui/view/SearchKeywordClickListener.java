/*
 * Opens the search screen for a keyword delivered through the string-result callback, starting it
 * from the activity of the RecommendListAdapter's host.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Intent;

import com.jaltelio.QDReader.ui.v3.SearchMainActivity;

final class SearchKeywordClickListener implements StringResultCallback {

	SearchKeywordClickListener(RecommendListAdapter bookListAdapter) {
		this.outer = bookListAdapter;
	}

	final RecommendListAdapter outer;

	@Override
	public void onResult(String result) {
		Intent intent = new Intent(RecommendListAdapter.getHost(outer).activity, SearchMainActivity.class);
		// The keyword travels to the search screen under this extra key.
		intent.putExtra("YingXiangKeyWord", result);
		RecommendListAdapter.getHost(outer).activity.startActivity(intent);
	}
}
