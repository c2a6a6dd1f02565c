/*
 * When the rename dialog is confirmed, copies the text typed in the panel's edit field into the
 * panel's imageFileName and then queues RenameCallback on the activity's background runner.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.DialogInterface;
import android.text.Editable;
import android.widget.EditText;

final class RenameConfirmListener implements DialogInterface.OnClickListener {
    final UserCenterClickListener owner;

    static UserCenterClickListener getOwner(RenameConfirmListener listener) {
        return listener.owner;
    }

    RenameConfirmListener(UserCenterClickListener listener) {
        owner = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Each step reaches the panel through the owner's static accessor.
        UserCenterView panel = UserCenterClickListener.getPanel(owner);
        EditText view = UserCenterView.getEditText(panel);
        Editable text = view.getText();
        String string = text.toString();
        UserCenterView panel2 = UserCenterClickListener.getPanel(owner);
        // The name is stored first, and the background callback is queued only after the panel
        // holds the typed name.
        panel2.imageFileName = string;
        UserCenterView panel3 = UserCenterClickListener.getPanel(owner);
        Runnable renameHandler = new RenameCallback(this);
        panel3.activity.runInBackground(renameHandler);
    }
}
