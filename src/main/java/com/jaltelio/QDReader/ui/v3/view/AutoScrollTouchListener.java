/*
 * Touch listener that toggles the owner's controls on each finger-down.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.MotionEvent;
import android.view.View;

final class AutoScrollTouchListener implements View.OnTouchListener {
	final ReadPageView owner;

	AutoScrollTouchListener(ReadPageView readPage) {
		this.owner = readPage;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			ReadPageView.toggleControls(owner);
		}

		// Returning true consumes every touch, including moves and lifts, so views beneath never
		// receive them.
		return true;
	}
}
