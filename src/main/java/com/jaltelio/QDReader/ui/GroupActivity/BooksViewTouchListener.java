/*
 * Touch listener that dismisses the activity's third book store guide when a touch lifts, and
 * returns true for every event so each touch is consumed.
 */
package com.jaltelio.QDReader.ui.GroupActivity;

import android.view.MotionEvent;
import android.view.View;

final class BooksViewTouchListener implements View.OnTouchListener {
    final BooksViewActivity activity;

    BooksViewTouchListener(BooksViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_UP:
                activity.dismissBookStoreGuide3();
                break;
        }
        return true;
    }
}
