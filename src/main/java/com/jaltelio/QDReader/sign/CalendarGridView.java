package com.jaltelio.QDReader.sign;

import android.content.Context;
import android.widget.GridView;

/** A 7-column day grid that takes the height of all its rows (it sits in a scrolling page). */
final class CalendarGridView extends GridView {
    CalendarGridView(Context context) {
        super(context);
        setNumColumns(7);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
