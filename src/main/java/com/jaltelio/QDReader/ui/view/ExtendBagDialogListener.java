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
        // Opens ExtendBagActivity whichever button was pressed. The owner's message field serves
        // as the launching Context.
        Intent intent = new Intent(MessageDialogTask.getOwner(task).message, ExtendBagActivity.class);
        MessageDialogTask.getOwner(task).message.startActivity(intent);
    }
}
