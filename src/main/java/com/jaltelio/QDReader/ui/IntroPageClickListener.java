/*
 * Same action as IntroButtonClickListener, bound to a page view: it starts MainGroupActivity and
 * finishes the intro, taking it off the back stack.
 */
package com.jaltelio.QDReader.ui;

import android.content.Intent;
import android.view.View;

/** A tap on the last intro page: on to the main screen, as the start button. */
final class IntroPageClickListener implements View.OnClickListener {
    final IntroActivity activity;

    IntroPageClickListener(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.startActivity(new Intent(activity, MainGroupActivity.class));
        activity.finish();
    }
}
