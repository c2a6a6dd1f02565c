/*
 * Closes the dialog and then leaves the reader, through readerPage.onBackPressed when a reader
 * page exists and otherwise by finishing the activity.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.DialogInterface;

final class DialogDismissListener implements android.content.DialogInterface.OnClickListener
{
	DialogDismissListener(TextReadActivity activity) {
		this.activity = activity;
	}

	final TextReadActivity activity;

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();

		// With no reader page, finish is the only way out.
		if (this.activity.readerPage != null) {
			this.activity.readerPage.onBackPressed();
		} else {
			this.activity.finish();
		}
	}
}
