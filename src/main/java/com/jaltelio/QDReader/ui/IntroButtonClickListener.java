/*
 * Click handler holding the IntroActivity: it starts MainGroupActivity, then finishes the intro so
 * that back from the main screen does not return to it.
 */
package com.jaltelio.QDReader.ui;

import android.content.Intent;
import android.view.View;

/** The intro's start button: on to the main screen, the intro closes. */
final class IntroButtonClickListener implements View.OnClickListener {
    final IntroActivity activity;

    IntroButtonClickListener(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.startActivity(new Intent(activity, MainGroupActivity.class));
        activity.finish();
    }
}
