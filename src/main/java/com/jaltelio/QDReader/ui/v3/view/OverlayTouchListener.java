/*
 * On every touch, dismisses the owning BookStoreBookListView's menuPopup if one exists. It returns
 * false, so the touch still reaches the view's normal handling.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.MotionEvent;
import android.view.View;

final class OverlayTouchListener implements View.OnTouchListener {
    final BookStoreBookListView owner;

    OverlayTouchListener(BookStoreBookListView booklistView) {
        this.owner = booklistView;
    }

    public final boolean onTouch(View view, MotionEvent motionevent) {
        if (this.owner.menuPopup != null) {
            this.owner.menuPopup.dismiss();
        }
        return false;
    }

}
