/*
 * Applies the auto-scroll speed picked in a list dialog. It closes the dialog, turns the picked
 * index into the loop's sleep interval, stores that on the view and in the "SettingAutoScroll"
 * setting, then refreshes auto-scroll.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.DialogInterface;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.support.DialogUtil;

final class AutoScrollSpeedDialogListener implements DialogInterface.OnClickListener {
    final ReaderPageView outer;

    AutoScrollSpeedDialogListener(ReaderPageView outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DialogUtil.dismissDialog(dialog);
        // sleep interval (ms) of the auto-scroll loop for the chosen option
        int speed;
        // Index 0 gives 20 ms (fastest), 1 gives 50 and 2 gives 100. Any other value, such as a
        // negative button code, falls back to 50.
        if (which == 2) {
            speed = 100;
        } else if (which == 1) {
            speed = 50;
        } else if (which == 0) {
            speed = 20;
        } else {
            speed = 50;
        }

        this.outer.autoScrollSpeed = speed;
        SettingAccess.putSetting(this.outer.readActivity.getDataAccess(), "SettingAutoScroll", Integer.toString(this.outer.autoScrollSpeed));
        // This runs after the field is set, so the refresh uses the new interval.
        this.outer.refreshAutoScroll();
    }
}
