package com.jaltelio.QDReader.ui;

import android.content.DialogInterface;

final class ConfirmCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    /**
     * The button index is ignored, so any button on this dialog hides the menu state.
     */
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        MenuClickListener.getMenuView(menuClickListener).state.setVisible(false);
    }

    ConfirmCancelListener(MenuClickListener menuclicklistener)
    {
        super();
        menuClickListener = menuclicklistener;
    }

    final MenuClickListener menuClickListener;
}
