/*
 * On every touch, dismisses the owning ChannelBookListView's popupWindow if one exists. It returns
 * false, so the touch is not consumed and the view still handles it.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.MotionEvent;
import android.view.View;

final class HideOnTouchListener implements View.OnTouchListener {
    final ChannelBookListView owner;

    HideOnTouchListener(ChannelBookListView booklistView) {
        this.owner = booklistView;
    }

    public final boolean onTouch(View view, MotionEvent motionevent) {
        if (this.owner.popupWindow != null) {
            this.owner.popupWindow.dismiss();
        }
        return false;
    }

}
