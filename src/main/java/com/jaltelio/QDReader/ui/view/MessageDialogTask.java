/*
 * Shows a confirm/cancel dialog with the given message on the owner's activity. The positive
 * button is wired to ExtendBagDialogListener and the negative one to DismissDialogListener.
 */
package com.jaltelio.QDReader.ui.view;

import android.app.AlertDialog;

final class MessageDialogTask implements Runnable {
    private final String message;

    MessageDialogTask(UserCenterView panel, String msg) {
        owner = panel;
        this.message = msg;
    }
    final UserCenterView owner;

    static UserCenterView getOwner(MessageDialogTask task) {
        return task.owner;
    }

    @Override
    public final void run() {
        // Skipped while the activity is finishing, so that no dialog is attached to a closing
        // window.
        if (!owner.activity.isFinishing())
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
            builder.setMessage(message);
            builder.setTitle("温馨提示");
            builder.setPositiveButton("确认", new ExtendBagDialogListener(this));
            builder.setNegativeButton("取消", new DismissDialogListener(this));
            builder.show();
        }
    }
}
