/*
 * Casts the clicked view to TextView, so it must only be attached to text views; the box text is
 * set before performSearch is called.
 */
package com.jaltelio.QDReader.ui.v3;

import android.view.View;
import android.widget.TextView;

/** A hot word or a past search: it goes into the search box and is searched. */
final class KeywordClickListener implements View.OnClickListener {
    final SearchMainActivity activity;

    KeywordClickListener(SearchMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.keywordEdit.setText(((TextView) v).getText());
        activity.performSearch();
    }
}
