/*
 * Compares the scroll offset plus the visible width with the full width of the tab row.
 */
package com.jaltelio.QDReader.ui.v3;

import android.view.View;

import com.jaltelio.QDReader.ui.widget.QDHorizontalScrollView;

/** The sort tabs scrolled: the arrow shows while more tabs lie to the right. */
final class SortScrollListener implements QDHorizontalScrollView.ScrollListener {
    final SearchMainActivity activity;

    SortScrollListener(SearchMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollChanged(int x) {
        // E.g. offset 200 with visible width 480 against a 680-wide row reaches the end and hides
        // the arrow, while offset 100 keeps it shown.
        boolean atEnd = x + activity.sortScroll.getWidth() >= activity.sortItemsLayout.getWidth();
        activity.scrollArrow.setVisibility(atEnd ? View.INVISIBLE : View.VISIBLE);
    }
}
