/*
 * Retry tap: sets the "loading" text, counts the attempt in retryCount and asks the panel to load
 * again.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;

final class LoadingClickListener implements View.OnClickListener {
	final BuyChapterPanel panel;

	LoadingClickListener(BuyChapterPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View view) {
		panel.loadingText.setText("加载中...");
		panel.retryCount = (1 + panel.retryCount);
		BuyChapterPanel.retryLoad(panel);
	}
}
