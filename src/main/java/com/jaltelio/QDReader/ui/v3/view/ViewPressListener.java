/*
 * Stops automatic paging as soon as a finger touches the view.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.MotionEvent;
import android.view.View;

final class ViewPressListener implements View.OnTouchListener {
    final ReaderPageView outer;

    ViewPressListener(ReaderPageView outer) {
        this.outer = outer;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // 0 is MotionEvent.ACTION_DOWN.
        if (event.getAction() == 0) {
            ReaderPageView.stopAutoPageStatic(this.outer);
        }

        // Returning true consumes every touch event, so the view's own handlers never see them.
        return true;
    }
}
