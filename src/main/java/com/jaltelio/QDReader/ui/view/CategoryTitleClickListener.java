/*
 * Forwards a tap on a filter group title to FilterView.toggleCategory.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.widget.TextView;

/**
 * A group title of the bookstore filters opens or closes its choices.
 */
final class CategoryTitleClickListener implements View.OnClickListener {
    final FilterView filterView;

    CategoryTitleClickListener(FilterView filterView) {
        this.filterView = filterView;
    }

    @Override
    public final void onClick(View view) {
        // Because of the cast, only TextView titles may use this listener.
        filterView.toggleCategory((TextView) view);
    }
}
