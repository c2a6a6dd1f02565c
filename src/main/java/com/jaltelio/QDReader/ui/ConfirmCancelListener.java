/*
 * Dialog button listener that reaches the reader page view through the owning MenuClickListener
 * and turns the download-bookmark toggle off.
 */
package com.jaltelio.QDReader.ui;

import android.content.DialogInterface;

final class ConfirmCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    /**
     * The "download bookmarks" button: the button index is ignored.
     */
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // The static getMenuView accessor supplies the menu view, and the page view comes from it.
        MenuClickListener.getMenuView(menuClickListener).pageView.onDownloadBookmarkToggle(false);
    }

    ConfirmCancelListener(MenuClickListener menuclicklistener)
    {
        super();
        menuClickListener = menuclicklistener;
    }

    final MenuClickListener menuClickListener;
}
