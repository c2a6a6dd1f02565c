/*
 * Finishes the held activity on any click, whatever view was clicked, so one instance can serve
 * several back buttons.
 */
package com.jaltelio.QDReader.ui.v3;

import android.app.Activity;
import android.view.View;

/** A back button: closes its activity. */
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
