/*
 * Reads the FilterItemTag of the tapped view, records the choice in FilterView's searchCondition
 * and selectedValue, then has FilterView redraw the group the choice belongs to.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;

/**
 * A tapped choice becomes its group's condition and is drawn selected in its group.
 */
final class FilterItemClickListener implements View.OnClickListener {
    final FilterView filterView;

    FilterItemClickListener(FilterView filterView) {
        this.filterView = filterView;
    }

    @Override
    public final void onClick(View view) {
        // Every view given this listener must carry a FilterItemTag, or the cast throws.
        FilterItemTag tag = (FilterItemTag) view.getTag();
        filterView.searchCondition.select(tag.categoryId, tag.label, tag.value);
        filterView.selectedValue = tag.value;
        filterView.refreshItemStates(tag.itemLayout);
    }
}
