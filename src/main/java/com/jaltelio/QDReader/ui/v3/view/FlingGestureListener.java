/*
 * Gesture listener that reacts only to flings. Every other callback returns false or does nothing,
 * so those events are left unconsumed.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class FlingGestureListener implements GestureDetector.OnGestureListener {
    FlingGestureListener(InteractionView interactionView) {
        owner = interactionView;
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent eStart, MotionEvent eEnd, float velocityX, float velocityY) {
        // Consumes a rightward swipe only. The end point must be more than 200 px right of the
        // start, drift less than 200 px vertically, and move faster than 200 px/s horizontally.
        // The owner must also have a switch listener. E.g. x 50 to 300 with 40 px drift passes.
        if (eStart != null && eEnd != null && owner.viewSwitchListener != null && eEnd.getX() - eStart.getX() > 200F && Math.abs(eStart.getY() - eEnd.getY()) < 200F && Math.abs(velocityX) > 200F) {
            ViewSwitchListener listener = owner.viewSwitchListener;
            return true;
        }
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent event) {
    }

    @Override
    public final boolean onScroll(MotionEvent eStart, MotionEvent eEnd, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent event) {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    final InteractionView owner;
}
