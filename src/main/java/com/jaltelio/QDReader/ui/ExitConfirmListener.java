/*
 * Handles the positive button of an exit prompt by finishing MainGroupActivity; the dialog and the
 * button index are not read.
 */
package com.jaltelio.QDReader.ui;

import android.content.DialogInterface;

/** Yes on MainGroupActivity's exit prompt: the app closes. */
final class ExitConfirmListener implements DialogInterface.OnClickListener {
    final MainGroupActivity activity;

    ExitConfirmListener(MainGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
