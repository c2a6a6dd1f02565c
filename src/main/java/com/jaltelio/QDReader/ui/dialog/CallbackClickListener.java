/*
 * Click listener that forwards a click to the cancel callback of the PraiseTopView that owns it,
 * and does nothing when that callback is not set.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.view.View;

final class CallbackClickListener implements View.OnClickListener {
    CallbackClickListener(PraiseTopView view) {
        owner = view;
    }

    @Override
    public final void onClick(View view) {
        if (owner.cancelListener != null) {
            owner.cancelListener.onCancel();
        }
    }

    final PraiseTopView owner;
}
