/*
 * Dialog button listener that closes the dialog whatever button index is passed.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {

	DismissDialogListener(MessageDialogTask host)
	{
		this.host = host;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
	private final MessageDialogTask host;
}
