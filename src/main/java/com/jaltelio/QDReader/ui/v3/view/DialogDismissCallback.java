/*
 * Dismisses the given dialog when it is cancelled. With a null dialog, cancelling does nothing.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.app.Dialog;

import com.jaltelio.QDReader.ui.dialog.CancelListener;

final class DialogDismissCallback implements CancelListener {
    final ReaderPageView outer;
    private final Dialog dialog;

    DialogDismissCallback(ReaderPageView outer, Dialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public final void onCancel() {
        if(this.dialog != null) {
            this.dialog.dismiss();
        }

    }
}
