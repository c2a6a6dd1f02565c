/*
 * Shows the given message in an alert on the BuyChapterPanel's activity. The confirm button gets a
 * FinishOnClickListener that holds this task, and that listener reaches the panel through
 * getOwner.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.app.AlertDialog;

final class ErrorDialogTask
    implements Runnable
{

    ErrorDialogTask(BuyChapterPanel buychapterpanel, String s)
    {
        super();
        owner = buychapterpanel;
        message = s;
    }

    static BuyChapterPanel getOwner(ErrorDialogTask task)
    {
        return task.owner;
    }

    @Override
    public final void run()
    {
        // Skipped once the activity is finishing, because a dialog cannot be shown on a closing
        // window.
        if (!owner.activity.isFinishing())
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
            builder.setMessage(message);
            builder.setTitle("\u63D0\u793A");
            builder.setPositiveButton("\u786E\u8BA4", new FinishOnClickListener(this));
            builder.show();
        }
    }

    private final String message;
    final BuyChapterPanel owner;
}
