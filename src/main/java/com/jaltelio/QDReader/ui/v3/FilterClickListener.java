/*
 * Request code 1 lets SearchMainActivity tell this result apart; because FilterActivity then has a
 * calling activity, it returns conditions instead of showing books.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.Intent;
import android.view.View;

/** The search screen's filter button: FilterActivity opens for result 1 (it returns RequestUrl). */
final class FilterClickListener implements View.OnClickListener {
    final SearchMainActivity activity;

    FilterClickListener(SearchMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.startActivityForResult(new Intent(activity, FilterActivity.class), 1);
    }
}
