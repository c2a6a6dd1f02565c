package com.jaltelio.QDReader.ui;

import android.content.DialogInterface;

/**
 * Any button resets the page turner of the listener's menu view.
 */
final class ReaderDialogClickListener implements DialogInterface.OnClickListener
{
    ReaderDialogClickListener( MenuClickListener listener )
    {
        this.listener = listener;
    }

    @Override
    public final void onClick( DialogInterface dialog, int which )
    {
        MenuClickListener.getMenuView( listener ).pageTurner.reset();
    }

    final MenuClickListener   listener;
}
