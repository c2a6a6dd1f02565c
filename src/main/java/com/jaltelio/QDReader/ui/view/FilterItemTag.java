/*
 * Per-view holder read by FilterItemClickListener: the choice's label, value and categoryId, plus
 * the PredicateLayout group that is passed to refreshItemStates and the ImageView mark.
 */
package com.jaltelio.QDReader.ui.view;

import android.widget.ImageView;

import com.jaltelio.QDReader.ui.widget.PredicateLayout;

/**
 * Tag of a choice's text view in FilterView: the choice, the group layout it sits in and its
 * selection mark.
 */
final class FilterItemTag {
    final FilterView filterView;
    String label;
    String value;
    String categoryId;
    PredicateLayout itemLayout;
    ImageView selectedMark;

    private FilterItemTag(FilterView filterView) {
        this.filterView = filterView;
    }

    FilterItemTag(FilterView filterView, byte b) {
        this(filterView);
    }
}
