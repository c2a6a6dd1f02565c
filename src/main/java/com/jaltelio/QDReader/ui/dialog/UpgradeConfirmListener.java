package com.jaltelio.QDReader.ui.dialog;

import android.content.DialogInterface;

final class UpgradeConfirmListener implements DialogInterface.OnClickListener {
    UpgradeConfirmListener(OptionDialog dialog) {
        owner = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        OptionDialog.getPanel(owner).apply(OptionDialog.getOption(this.owner));
        OptionDialog.getHeader(owner).apply(OptionDialog.getOption(this.owner));
    }

    final OptionDialog owner;
}
