/*
 * Handles the card-code dialog's cancel button: whatever button index arrives, the dialog is
 * dismissed and nothing else changes.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.DialogInterface;

/** Cancel of the card-code dialog: closes it. */
final class ActiveCodeCancelListener implements DialogInterface.OnClickListener {
    final UserCenterClickListener owner;

    ActiveCodeCancelListener(UserCenterClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
