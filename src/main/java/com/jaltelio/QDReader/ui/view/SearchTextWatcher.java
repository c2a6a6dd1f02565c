/*
 * Debounces the shelf search box: each edit stores the trimmed text in keyword and restarts one
 * 300 ms delay before page.refreshTask runs.
 */
package com.jaltelio.QDReader.ui.view;

import android.text.Editable;
import android.text.TextWatcher;

/** Shelf search box: each change searches again 300 ms after the typing stops. */
final class SearchTextWatcher implements TextWatcher {
	final BooksViewPage page;
	String keyword = "";

	SearchTextWatcher(BooksViewPage page) {
		this.page = page;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// Trimming means that typing only spaces leaves keyword empty.
		keyword = s.toString().trim();
		// The pending run is removed before the new one is posted, so typing "ab" quickly runs the
		// refresh once, 300 ms after "b".
		page.delayHandler.removeCallbacks(page.refreshTask);
		page.delayHandler.postDelayed(page.refreshTask, 300L);
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
