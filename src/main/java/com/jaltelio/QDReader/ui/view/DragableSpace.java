/*
 * Lays its children out side by side at the group's full size and turns horizontal drags into
 * paging. Touches pass to the children until a move strays more than 10 pixels from the down
 * point. The drag then scrolls the group directly, and the release chooses a page that snapToPage
 * animates with a Scroller, which computeScroll replays frame by frame. currentPage ties layout,
 * touch and snapping together.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.jaltelio.QDReader.ui.DragSpaceListener;

/** Full-screen pages side by side, swiped one at a time (the intro's pages). */
public class DragableSpace extends ViewGroup {
    private final Scroller scroller;
    /**
     * Exists only during a gesture: it is obtained on the first touch event and recycled on
     * release.
     */
    private VelocityTracker velocityTracker;
    private float lastX;
    private int currentPage;
    private DragSpaceListener dragListener;

    public DragableSpace(Context context) {
        super(context);
        scroller = new Scroller(context);
    }

    public final void setDragListener(DragSpaceListener listener) {
        dragListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child i spans x from i*width to (i+1)*width, and the group then scrolls back to
            // currentPage so a relayout keeps the same page in view.
            child.layout(i * width, 0, (i + 1) * width, b - t);
        }
        scrollTo(currentPage * width, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = ev.getX();
            return false;
        }
        return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - lastX) > 10;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            lastX = ev.getX();
            break;
        case MotionEvent.ACTION_MOVE:
            // Moving the finger left gives a positive dx and scrolls toward later pages, clamped
            // between the first and the last page.
            int dx = (int) (lastX - ev.getX());
            lastX = ev.getX();
            int max = (getChildCount() - 1) * getWidth();
            scrollTo(Math.max(0, Math.min(max, getScrollX() + dx)), 0);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            velocityTracker.computeCurrentVelocity(1000);
            float vx = velocityTracker.getXVelocity();
            // Nearest page: width 480 and scrollX 300 give (300 + 240) / 480 = 1, and Math.max
            // avoids dividing by zero before layout. A fling faster than 600 pixels per second
            // instead moves one page away from currentPage.
            int page = (getScrollX() + getWidth() / 2) / Math.max(1, getWidth());
            if (vx > 600 && currentPage > 0) {
                page = currentPage - 1;
            } else if (vx < -600 && currentPage < getChildCount() - 1) {
                page = currentPage + 1;
            }
            snapToPage(page);
            velocityTracker.recycle();
            velocityTracker = null;
            break;
        }
        return true;
    }

    public final void snapToPage(int page) {
        page = Math.max(0, Math.min(getChildCount() - 1, page));
        int dx = page * getWidth() - getScrollX();
        // The duration in milliseconds equals the distance in pixels, so a 480-pixel snap lasts
        // 480 ms.
        scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
        invalidate();
        // currentPage changes at once, before the animation ends, and the listener hears only real
        // changes.
        if (page != currentPage) {
            currentPage = page;
            if (dragListener != null) {
                dragListener.onPageChanged(page);
            }
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }
}
