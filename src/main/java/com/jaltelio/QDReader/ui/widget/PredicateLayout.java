/*
 * onMeasure and onLayout walk the visible children with the same wrap rule, one to size the layout
 * and the other to place each child. Both skip GONE children. Every child's params are
 * PredicateLayoutParams, whose gaps are added after each child.
 */
package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Flow layout: children are placed left to right and wrap to a new row when the width is used up.
 */
public class PredicateLayout extends ViewGroup {
    public PredicateLayout(Context context) {
        super(context);
    }

    public PredicateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // An UNSPECIFIED width means there is no limit, so nothing wraps and all children share
        // one row.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        int maxRight = 0;
        // A child may be at most one content width wide, and its height is left unconstrained.
        int childSpec = MeasureSpec.makeMeasureSpec(Math.max(width, 0), bounded ? MeasureSpec.AT_MOST : MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            PredicateLayoutParams lp = (PredicateLayoutParams) child.getLayoutParams();
            child.measure(childSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth();
            // A row wraps only when it already holds a child, so a child wider than the row still
            // gets a row to itself. x includes the previous gap: with width 100 and 40-wide
            // children spaced 1 apart, they start at 0 and 41, and the third wraps because 82 + 40
            // > 100.
            if (bounded && x > getPaddingLeft() && x + w > getPaddingLeft() + width) {
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            // The vertical gap is part of each row's height, including the last row's.
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.verticalSpacing);
            x += w + lp.horizontalSpacing;
            maxRight = Math.max(maxRight, x);
        }
        int height = y + rowHeight + getPaddingBottom();
        // An EXACTLY width is kept as given. Otherwise the width is the widest row's right edge,
        // trailing gap included, plus the right padding.
        int measuredWidth = bounded && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(widthMeasureSpec) : maxRight + getPaddingRight();
        setMeasuredDimension(resolveSize(measuredWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int right = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            PredicateLayoutParams lp = (PredicateLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Layout always wraps against the real right edge, even when measuring was unbounded.
            if (x > getPaddingLeft() && x + w > right) {
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            rowHeight = Math.max(rowHeight, h + lp.verticalSpacing);
            x += w + lp.horizontalSpacing;
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof PredicateLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new PredicateLayoutParams(1, 1);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // The given params' size is dropped. addView passes any params that fail checkLayoutParams
        // through this method, so every child ends with 1-pixel gaps unless it is given
        // PredicateLayoutParams directly, and the casts in measure and layout hold.
        return new PredicateLayoutParams(1, 1);
    }
}
