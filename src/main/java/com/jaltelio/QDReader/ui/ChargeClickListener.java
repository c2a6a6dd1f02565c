/*
 * Opens ChargeMainActivity from the interaction screen with Source "interaction", which that
 * screen logs and passes on as the charge key.
 */
package com.jaltelio.QDReader.ui;

import android.content.Intent;
import android.view.View;

/** The interaction screen's charge button: the charge screen opens (coins for urging, tips and votes). */
final class ChargeClickListener implements View.OnClickListener {
    final InteractionActivity activity;

    ChargeClickListener(InteractionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity, ChargeMainActivity.class);
        intent.putExtra("Source", "interaction");
        activity.startActivity(intent);
    }
}
