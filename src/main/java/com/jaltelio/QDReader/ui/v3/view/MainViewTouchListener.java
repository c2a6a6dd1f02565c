/*
 * Scrolls the main view by hand from raw touch events, keeping shared state on the main view: its
 * scroller, last touch Y and last scroll Y. Down stops any running animation and records the
 * finger. Move scrolls by the finger's change. Up lets the main view settle and resets the arrow
 * image.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * 主界面滚动触摸监听
 */
final class MainViewTouchListener implements View.OnTouchListener {
	final MainView mainView;
	
	MainViewTouchListener(final MainView mainView) {
		super();
		this.mainView = mainView;
	}

	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!MainView.getScroller(mainView).isFinished()) {
				MainView.getScroller(mainView).abortAnimation();
			}
			MainView.setTouchY(mainView, event.getRawY());
			MainView.handleTouchDown(mainView);
			break;
		case MotionEvent.ACTION_MOVE:
			// dy is positive when the finger moves up; a raw Y going from 500 to 480 gives dy 20.
			int dy = (int) (MainView.getTouchY(mainView) - event.getRawY());
			MainView.setTouchY(mainView, event.getRawY());
			final int scrollY = mainView.scrollView.getScrollY() + dy;
			// 仅在此范围内跟随手指滚动
			if ((scrollY <= 0)
					&& (scrollY >= (mainView.contentView.getHeight() - mainView.scrollView.getHeight()))) {
				mainView.scrollView.scrollBy(0, dy);
			}
			break;
		case MotionEvent.ACTION_UP:
			MainView.settleScroll(mainView);
			mainView.arrowImage.setImageResource(MainView.getIdleImageResource());
			break;
		default:
			break;
		}
		// This is recorded after every action, so the main view always holds the offset left by
		// the latest event.
		MainView.setLastScrollY(mainView, mainView.scrollView.getScrollY());
		
		return true;
	}
	
}
