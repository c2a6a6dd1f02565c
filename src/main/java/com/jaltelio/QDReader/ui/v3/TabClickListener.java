/*
 * Reads the TabInfo tag of the tapped tab and selects the page at its index, so every tab view
 * must carry a TabInfo tag.
 */
package com.jaltelio.QDReader.ui.v3;

import android.view.View;

/**
 * A tab of the site-type bar shows its page.
 */
final class TabClickListener implements View.OnClickListener {
    final BookStore_SiteType_Activity activity;

    TabClickListener(BookStore_SiteType_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.selectScreen(((TabInfo) view.getTag()).index);
    }
}
