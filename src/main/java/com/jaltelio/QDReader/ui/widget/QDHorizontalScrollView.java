/*
 * The listener is told after the superclass has handled the scroll, and it hears only the new
 * horizontal offset. With no listener set, the view acts as a plain HorizontalScrollView.
 */
package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/** A horizontal scroll view that tells its listener where it has scrolled to. */
public class QDHorizontalScrollView extends HorizontalScrollView {
    public interface ScrollListener {
        void onScrollChanged(int x);
    }

    private ScrollListener scrollListener;

    public QDHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A new listener replaces the previous one, and null turns reporting off.
     */
    public final void setScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null)
            scrollListener.onScrollChanged(l);
    }
}
