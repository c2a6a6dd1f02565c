/*
 * Click listener that dismisses the ListPickerDialog given to its constructor, whatever view it is
 * set on.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.view.View;

final class DismissClickListener implements
        android.view.View.OnClickListener {
    final ListPickerDialog owner;

    DismissClickListener(ListPickerDialog pickerdialog) {
        owner = pickerdialog;
    }

    @Override
    public final void onClick(View view) {
        owner.dismiss();
    }
}
