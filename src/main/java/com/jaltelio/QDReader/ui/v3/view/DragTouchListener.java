/*
 * Handles touches for a BrowserView's icon layout and tells a drag apart from a tap. lastY keeps
 * the raw Y of the last handled event. A move counts as a drag only once it has gone 20 pixels or
 * more from that point. Each drag move then lays the icon out again and stores its top in
 * owner.layoutTopOffset.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Drags iconLayout up and down with the finger, kept between 0 and owner.bottomOffset.
 */
final class DragTouchListener
    implements View.OnTouchListener
{

    DragTouchListener(BrowserView browserview)
    {
        super();
        owner = browserview;
        isDragging = false;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        // Stays false for down events and small moves, so those are not consumed.
        boolean flag = false;
        switch (motionevent.getAction())
        {
        case 0:
            lastY = (int)motionevent.getRawY();
            break;

        case 2:
            int i = (int)motionevent.getRawY() - lastY;
            int j;
            // 移动距离在阈值内时不视为拖动
            if (!isDragging && i > -20 && i < 20)
            {
                isDragging = false;
            } else
            {
                isDragging = true;
                int k = owner.iconLayout.getTop();
                int i1 = owner.iconLayout.getBottom();
                int j1 = k + i;
                int k1 = i + i1;
                j = j1;
                if (j1 < 0)
                {
                    int l = owner.iconLayout.getHeight();
                    k1 = 0 + l;
                    j = 0;
                }
                // Example: height 100, bottomOffset 800, top 720, move +50 gives bottom 870, which
                // is clamped to top 700, bottom 800.
                if (k1 > owner.bottomOffset)
                {
                    int i2 = owner.bottomOffset;
                    int j2 = owner.iconLayout.getHeight();
                    j = i2 - j2;
                    k1 = owner.bottomOffset;
                }
                int k2 = owner.iconLayout.getRight();
                // Left is pinned to 0 and right kept, so only vertical position changes.
                owner.iconLayout.layout(0, j, k2, k1);
                owner.layoutTopOffset = j;
                lastY = (int)motionevent.getRawY();
                flag = true;
            }
            break;

        case 1:
            // Returning true after a drag consumes the up event, so the drag is not also taken as
            // a tap.
            if (isDragging)
            {
                isDragging = false;
                return true;
            }
            break;

        // Other actions, such as cancel, return false and leave isDragging unchanged.
        default:
            return false;
        }
        return flag;
    }

    boolean isDragging;
    int lastY;
    final BrowserView owner;
}
