/*
 * A popup touch listener for UserCenterView: it returns false for every event, including an
 * ACTION_DOWN while its popup is showing, so touches always pass on to the normal handling.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

final class PopupTouchListener2 implements View.OnTouchListener {
    final UserCenterView owner;
    private final PopupWindow popupWindow;

    PopupTouchListener2(UserCenterView owner, PopupWindow popupWindow) {
        this.owner = owner;
        this.popupWindow = popupWindow;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() != MotionEvent.ACTION_DOWN || this.popupWindow == null
                || !this.popupWindow.isShowing()) {
            return false;
        }
        return false;
    }

}
