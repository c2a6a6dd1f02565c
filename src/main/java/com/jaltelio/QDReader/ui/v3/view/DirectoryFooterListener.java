/*
 * Click listener for the directory footer, where every click calls BookDirectoryView.loadMore.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;

final class DirectoryFooterListener implements View.OnClickListener {
	
	final BookDirectoryView owner;

	DirectoryFooterListener(BookDirectoryView bookDirectoryView) {
		owner = bookDirectoryView;
	}

	@Override
	public final void onClick(View view) {
		owner.loadMore();
	}
}
