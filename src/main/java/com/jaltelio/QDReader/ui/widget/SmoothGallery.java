/*
 * A Gallery that moves exactly one item per fling and keeps its parents from taking over its
 * gestures. onFling ignores the speed and replays a left or right D-pad key, which Gallery handles
 * as a single-item step. dispatchTouchEvent tells the pager and the list, when set, not to
 * intercept for each event of a gesture, and releases them on up or cancel.
 */
package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;
import android.widget.ListView;

/**
 * Banner gallery inside a pager page and a list header: a fling moves one item, and while the
 * finger is on the gallery neither the pager nor the list takes the touch away.
 */
public class SmoothGallery extends Gallery {
    private ViewPager viewPager;
    private ListView listView;

    public SmoothGallery(Context context) {
        super(context);
    }

    public SmoothGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public final void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A positive velocityX is a fling to the right, which brings the previous item, hence
        // DPAD_LEFT.
        onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean hold = event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL;
        if (viewPager != null)
            viewPager.requestDisallowInterceptTouchEvent(hold);
        if (listView != null)
            listView.requestDisallowInterceptTouchEvent(hold);
        return super.dispatchTouchEvent(event);
    }
}
