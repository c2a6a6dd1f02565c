/*
 * Finishes the charge log activity on any click; the clicked view is never checked, so this suits
 * only the back button.
 */
package com.jaltelio.QDReader.ui.v3;

import android.view.View;

/** The back button of the charge log. */
final class ChargeLogClickListener implements View.OnClickListener {
    final BookStore_UserCenter_ChargeLogActivity activity;

    ChargeLogClickListener(BookStore_UserCenter_ChargeLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
