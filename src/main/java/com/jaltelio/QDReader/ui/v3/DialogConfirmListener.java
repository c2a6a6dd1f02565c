/*
 * Forwards a dialog button press, with the dialog, to the static
 * TextReadActivity.onAddBookDialogShown; which button was pressed is not passed on.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.DialogInterface;

final class DialogConfirmListener implements android.content.DialogInterface.OnClickListener
{
	DialogConfirmListener(TextReadActivity activity) {
		this.activity = activity;
	}
	
	final TextReadActivity activity;
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		TextReadActivity.onAddBookDialogShown(this.activity, dialog);
	}
}
