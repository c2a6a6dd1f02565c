/*
 * Dismisses a popup created by PageViewController when a touch falls above a height threshold, and
 * always returns false so the popup still handles the touch itself.
 */
package com.jaltelio.QDReader.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.jaltelio.QDReader.support.DialogUtil;

final class PopupTouchListener
    implements android.view.View.OnTouchListener
{

    private final View anchorView;
    final PageViewController controller;
    private final PopupWindow window;

    PopupTouchListener(PageViewController pageviewcontroller, View view, PopupWindow popupwindow)
    {
        controller = pageviewcontroller;
        anchorView = view;
        window = popupwindow;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        // The popup's content view must be a LinearLayout with at least one child. The threshold
        // is the controller's anchor height minus that child's height, so with 1200 and 300 any
        // touch with y below 900 dismisses.
        int i = ((LinearLayout)anchorView).getChildAt(0).getHeight();
        // a touch above the popup's first child dismisses the popup
        if(motionevent.getY() < (float)(controller.anchorView.getHeight() - i) && window != null && window.isShowing())
            DialogUtil.dismissPopup(window);
        return false;
    }
}
