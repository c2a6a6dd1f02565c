/*
 * Only onAnimationEnd acts; the start and repeat callbacks are empty.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.animation.Animation;
import android.widget.TextView;

/**
 * Removes the floating "+1" from the page view once its animation has run.
 */
final class PraiseAnimationListener implements Animation.AnimationListener {
	final ReaderPageView outer;
	private final TextView praiseView;

	PraiseAnimationListener(ReaderPageView outer, TextView praiseView) {
		this.outer = outer;
		this.praiseView = praiseView;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// The removal is posted to the page view, not done inside the callback, so its children
		// are not changed while the framework may still be drawing them.
		outer.post(new Runnable() {
			public void run() {
				outer.removeView(praiseView);
			}
		});
	}
}
