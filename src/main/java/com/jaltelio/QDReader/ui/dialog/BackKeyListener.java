/*
 * Dialog key listener that consumes the back key so it cannot close the dialog, and lets every
 * other key go on to normal handling.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // swallow the back key (keycode 4)
        boolean consumed = keyCode == 4 ? true : false;
        return consumed;
    }
}
