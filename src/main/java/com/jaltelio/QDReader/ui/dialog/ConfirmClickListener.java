/*
 * Dialog button handler that sends the color currently held by the owner's picker to the owner's
 * listener.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    ConfirmClickListener(OptionDialog dialog) {
        owner = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        OptionDialog.getListener(owner).onItemSelected(OptionDialog.getPicker(owner).getColor());
    }

    final OptionDialog owner;
}
