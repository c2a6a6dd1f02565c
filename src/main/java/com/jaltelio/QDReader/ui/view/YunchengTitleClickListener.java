/*
 * Passes each click to the filter view's toggleCategory. The view is cast to TextView first, so
 * only a TextView may carry this listener.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.widget.TextView;

/**
 * A group title of the yuncheng filters opens or closes its choices.
 */
final class YunchengTitleClickListener implements View.OnClickListener {
    final FilterView filterView;

    YunchengTitleClickListener(FilterView filterView) {
        this.filterView = filterView;
    }

    @Override
    public final void onClick(View view) {
        filterView.toggleCategory((TextView) view);
    }
}
