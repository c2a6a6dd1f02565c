/*
 * Dialog button handler that resets the owner's picker to the dialog's initial color and reports
 * that same color to the listener, dropping any color picked in the meantime.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.DialogInterface;

final class UpgradeConfirmListener implements DialogInterface.OnClickListener {
    UpgradeConfirmListener(OptionDialog dialog) {
        owner = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        OptionDialog.getPicker(owner).setColor(OptionDialog.getInitialColor(this.owner));
        OptionDialog.getListener(owner).onItemSelected(OptionDialog.getInitialColor(this.owner));
    }

    final OptionDialog owner;
}
