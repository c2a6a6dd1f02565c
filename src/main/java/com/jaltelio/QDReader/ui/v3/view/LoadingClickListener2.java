/*
 * Loads the next page of the book list when the footer is tapped, showing a loading label first.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;

final class LoadingClickListener2 implements View.OnClickListener {
	final BookStoreBookListView outer;

	LoadingClickListener2(BookStoreBookListView listView) {
		outer = listView;
	}

	@Override
	public final void onClick(View v) {
	    // The label changes before the request starts, so the tap shows feedback at once.
	    outer.footerName.setText("加载中...");
	    outer.loadNextPage();
	}
}
