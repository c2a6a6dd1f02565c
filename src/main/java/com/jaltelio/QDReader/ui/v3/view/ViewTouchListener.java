/*
 * Forwards touches to ReaderPageView's static touch handler and returns its result.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.MotionEvent;
import android.view.View;

final class ViewTouchListener implements View.OnTouchListener {
    final ReaderPageView outer;

    ViewTouchListener(ReaderPageView outer) {
        this.outer = outer;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        boolean handled = false;

        try {
            handled = ReaderPageView.onTouchStatic(this.outer, view, event);
        } catch (Exception e) {
            // An exception is printed and the touch is then reported as not handled, so it can
            // reach the view's default handling.
            e.printStackTrace();
        }

        return handled;
    }
}
