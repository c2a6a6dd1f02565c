/*
 * Opens the user agreement dialog for the about screen when the bound view is clicked, passing the
 * activity's data access and false.
 */
package com.jaltelio.QDReader.ui;

import android.view.View;

import com.jaltelio.QDReader.ui.dialog.UserAgreementDialog;

final class AboutClickListener implements View.OnClickListener {

    final AboutActivity activity;

    AboutClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        UserAgreementDialog.show(activity, activity.getDataAccess(), false);
    }
}
