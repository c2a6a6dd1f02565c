/*
 * A click listener that finishes the activity it was given, whatever view was clicked.
 */
package com.jaltelio.QDReader.ui;

import android.app.Activity;
import android.view.View;

/** A screen's back button: the screen closes. */
final class BackClickListener implements View.OnClickListener {
    final Activity activity;

    BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
