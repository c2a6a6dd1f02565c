/*
 * Ignores which dialog button fired and always calls BuyChapterPanel.sendOrder with the owning
 * panel, the constant 2, the stored position and an empty string.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.DialogInterface;

final class DialogButtonListener implements android.content.DialogInterface.OnClickListener
{

    DialogButtonListener(BuyChapterPanel p, int index)
    {
        owner = p;
        position = index;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
            BuyChapterPanel.sendOrder(owner, 2, position, "");
    }

    private final int position;
    final BuyChapterPanel owner;
}
