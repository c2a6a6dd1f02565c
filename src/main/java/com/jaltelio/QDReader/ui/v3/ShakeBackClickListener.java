/*
 * Closes the shake activity when its back button is tapped, returning to the screen below it.
 */
package com.jaltelio.QDReader.ui.v3;

import android.view.View;

/** The shake screen's back button. */
final class ShakeBackClickListener implements View.OnClickListener {
    final ShakeActivity activity;

    ShakeBackClickListener(ShakeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
