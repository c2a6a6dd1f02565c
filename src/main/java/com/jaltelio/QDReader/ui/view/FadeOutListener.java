/*
 * Animation listener that removes the category strip from the layout once the fade ends; start and
 * repeat are ignored.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.animation.Animation;
import android.view.View;

/** The category strip has faded out: it leaves the layout. */
final class FadeOutListener implements Animation.AnimationListener {
	final BooksViewPage page;

	FadeOutListener(BooksViewPage page) {
		this.page = page;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// Clearing first detaches the finished animation before the strip goes GONE.
		page.categoryScroll.clearAnimation();
		page.categoryScroll.setVisibility(View.GONE);
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
