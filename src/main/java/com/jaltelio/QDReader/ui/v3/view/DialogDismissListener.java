/*
 * Dialog button listener that dismisses the clicked dialog through DialogUtil, whatever button
 * index it receives.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.DialogInterface;

import com.jaltelio.QDReader.support.DialogUtil;

final class DialogDismissListener implements android.content.DialogInterface.OnClickListener {
    final InteractionView owner;

    DialogDismissListener(InteractionView interactionView) {
        owner = interactionView;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        DialogUtil.dismiss(dialogInterface);
    }
}
