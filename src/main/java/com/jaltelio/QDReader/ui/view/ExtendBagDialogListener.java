/*
 * Dialog button listener tied to a MessageDialogTask. It reads neither the dialog nor the button
 * index, so any button it is attached to leads to the same action.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.DialogInterface;
import android.content.Intent;

import com.jaltelio.QDReader.ui.ExtendBagActivity;

final class ExtendBagDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    final MessageDialogTask task;

    ExtendBagDialogListener(MessageDialogTask messagedialogtask)
    {
        task = messagedialogtask;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // Opens ExtendBagActivity from the owner's activity.
        Intent intent = new Intent(MessageDialogTask.getOwner(task).activity, ExtendBagActivity.class);
        MessageDialogTask.getOwner(task).activity.startActivity(intent);
    }
}
