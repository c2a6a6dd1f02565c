/*
 * Watches touches on the browser page. Once a drag passes the threshold while the bars are shown,
 * it slides BrowserView's top bar up and plays the bottom exit animation.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;

/**
 * Scrolling the page by more than 20px hides the top and bottom bars (full screen); the floating
 * full-screen icon brings them back. The touch is never consumed, so the page still scrolls.
 */
final class WebViewTouchListener implements View.OnTouchListener {
    final BrowserView browser;
    /**
     * Y of the last ACTION_DOWN, and each move is measured from it: down at 300 and a move to 279
     * gives 21, which is over 20, so the bars hide.
     */
    float downY;

    WebViewTouchListener(BrowserView browser) {
        this.browser = browser;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && browser.bottomShown
                && Math.abs(event.getY() - downY) > 20) {
            // Cleared first so the hide runs once per showing, and later moves in the same drag
            // are ignored.
            browser.bottomShown = false;
            browser.topBar.setClickable(false);
            browser.bottomBar.setClickable(false);
            // Built each time from the current top background height so the bar moves up exactly
            // out of sight; fill-after keeps it there when the 200 ms end.
            browser.topMenuAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, -browser.topBackground.getHeight());
            browser.topMenuAnimation.setFillAfter(true);
            browser.topMenuAnimation.setDuration(200);
            browser.topBar.startAnimation(browser.topMenuAnimation);
            browser.bottomBar.startAnimation(browser.bottomExitAnimation);
        }
        return false;
    }
}
