/*
 * Dialog button handler that takes no action of its own when clicked.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
    NoOpClickListener(OptionDialog dialog) {
        owner = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }

    final OptionDialog owner;
}
