/*
 * setPageCount and setCurrentPage both invalidate the view. onDraw recomputes every position from
 * the view's size and the screen density, so the dots stay centred after a resize. With pageCount
 * 0 nothing is drawn.
 */
package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/** A row of page dots at the bottom centre, the current page's dot filled. */
public class DragableCircle extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pageCount;
    private int currentPage;

    public DragableCircle(Context context) {
        super(context);
    }

    public final void setPageCount(int count) {
        pageCount = count;
        invalidate();
    }

    public final void setCurrentPage(int page) {
        currentPage = page;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float radius = 4 * density;
        float gap = 16 * density;
        // x is the first dot's centre; the dots span (pageCount - 1) gaps and are centred. At
        // density 1, width 300 and 5 pages, x = (300 - 64) / 2 = 118.
        float x = (getWidth() - (pageCount - 1) * gap) / 2;
        // The centres sit two radii above the bottom edge, which leaves one radius of clearance
        // below each dot.
        float y = getHeight() - 2 * radius;
        for (int i = 0; i < pageCount; i++) {
            paint.setStyle(i == currentPage ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(i == currentPage ? 0xffff6600 : 0xff999999);
            canvas.drawCircle(x + i * gap, y, radius, paint);
        }
    }
}
