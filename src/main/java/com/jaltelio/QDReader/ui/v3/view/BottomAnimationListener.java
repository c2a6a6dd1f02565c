/*
 * Finishes hiding the browser's chrome when the bottom bar's exit animation ends: both bars leave
 * the layout and the floating icon layout is shown instead.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;
import android.view.animation.Animation;

/** End of the bottom bar's exit animation: both bars go and the floating icons take their place. */
final class BottomAnimationListener implements Animation.AnimationListener {
    final BrowserView browser;

    BottomAnimationListener(BrowserView browser) {
        this.browser = browser;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Animations are cleared first so no finished animation keeps transforming the bars; GONE
        // then removes them from layout.
        browser.bottomBar.clearAnimation();
        browser.topBar.clearAnimation();
        browser.bottomBar.setVisibility(View.GONE);
        browser.topBar.setVisibility(View.GONE);
        browser.iconLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
