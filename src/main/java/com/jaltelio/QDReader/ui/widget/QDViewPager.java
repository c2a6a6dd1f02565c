/*
 * A ViewPager whose paging can be frozen. lockSwipe sets a flag that makes both touch hooks return
 * false without asking the pager, so drags reach the child page. unlockSwipe clears the flag, and
 * normal paging resumes on the next gesture.
 */
package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off while a page needs the touches (edit mode).
 */
public class QDViewPager extends ViewPager {
    private boolean swipeLocked = false;

    public QDViewPager(Context context) {
        super(context);
    }

    public QDViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void lockSwipe() {
        swipeLocked = true;
    }

    public final void unlockSwipe() {
        swipeLocked = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While locked, super is never called, so the pager does not start tracking a drag and
        // cannot pick one up halfway through a gesture.
        return !swipeLocked && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !swipeLocked && super.onTouchEvent(event);
    }
}
