/*
 * Holds the BooksViewActivity and, from onTouch, calls its dismissBookStoreGuide4 once a gesture
 * ends.
 */
package com.jaltelio.QDReader.ui.GroupActivity;

import android.view.MotionEvent;
import android.view.View;

/** Any touch on the fourth guide dismisses it when the finger lifts; all touches are consumed. */
final class BookStoreGuide4TouchListener implements View.OnTouchListener {
    final BooksViewActivity activity;

    BookStoreGuide4TouchListener(BooksViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Reacting only to ACTION_UP means the guide is dismissed once per gesture, not on every
        // move.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP)
            activity.dismissBookStoreGuide4();
        // Returning true for the down and move events too keeps the touch from reaching views
        // beneath the guide.
        return true;
    }
}
