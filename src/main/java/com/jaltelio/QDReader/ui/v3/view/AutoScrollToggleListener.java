/*
 * Click listener whose only action is asking the owner page to show its praise tip.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;

final class AutoScrollToggleListener implements View.OnClickListener {
	final ReadPageView owner;

	AutoScrollToggleListener(ReadPageView readPage) {
		this.owner = readPage;
	}

	@Override
	public final void onClick(View v) {
		ReadPageView.showPraiseTip(owner);
	}
}
