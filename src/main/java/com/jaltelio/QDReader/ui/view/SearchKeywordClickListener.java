package com.jaltelio.QDReader.ui.view;

import android.content.Intent;

import com.jaltelio.QDReader.ui.v3.SearchMainActivity;

/**
 * Opens the search screen, passing the returned string as the "YingXiangKeyWord" extra.
 */
final class SearchKeywordClickListener implements StringResultCallback {

	SearchKeywordClickListener(BookListAdapter bookListAdapter) {
		this.outer = bookListAdapter;
	}

	final BookListAdapter outer;

	@Override
	public void onResult(String result) {
		Intent intent = new Intent(BookListAdapter.getHost(outer).activity, SearchMainActivity.class);
		intent.putExtra("YingXiangKeyWord", result);
		BookListAdapter.getHost(outer).activity.startActivity(intent);
	}
}
