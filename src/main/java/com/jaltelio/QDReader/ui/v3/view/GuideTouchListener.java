/*
 * Closes the owning UserCenterView's guide popup on any touch.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.MotionEvent;
import android.view.View;

/** Any touch on the guide closes it. */
final class GuideTouchListener implements View.OnTouchListener {
    final UserCenterView owner;

    GuideTouchListener(UserCenterView owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        owner.dismissGuidePopup();
        // Returning true consumes the touch, so it does not reach views under the guide.
        return true;
    }
}
