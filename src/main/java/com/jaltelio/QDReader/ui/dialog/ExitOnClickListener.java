/*
 * Ends the process with exit code 0 on any click; UserAgreementDialog uses it as the reject
 * button.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.DialogInterface;

final class ExitOnClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        System.exit(0);
    }
}
