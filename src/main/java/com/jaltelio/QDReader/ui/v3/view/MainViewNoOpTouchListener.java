/*
 * Returns false for every touch, leaving the event unconsumed so the view and its parents handle
 * it as usual.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.MotionEvent;
import android.view.View;

final class MainViewNoOpTouchListener implements View.OnTouchListener {
	final MainView mainView;
	
	MainViewNoOpTouchListener(final MainView mainView) {
		super();
		this.mainView = mainView;
	}

	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		return false;
	}
	
}
