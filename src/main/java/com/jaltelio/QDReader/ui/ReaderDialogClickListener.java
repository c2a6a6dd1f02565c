/*
 * Forwards the click to the page view's onUploadBookmarkClick, reaching the menu view through
 * MenuClickListener's static accessor; which button was pressed is ignored.
 */
package com.jaltelio.QDReader.ui;

import android.content.DialogInterface;

/**
 * The "upload bookmarks" button of the bookmark dialog.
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
        MenuClickListener.getMenuView( listener ).pageView.onUploadBookmarkClick();
    }

    final MenuClickListener   listener;
}
