/*
 * Uses the same exit path as DialogDismissListener, started by a key instead of a button: back
 * through readerPage when present, otherwise finish.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogKeyListener implements android.content.DialogInterface.OnKeyListener
{
	DialogKeyListener(TextReadActivity activity) {
		this.activity = activity;
	}

	final TextReadActivity activity;
	
	// Any key event on the dialog leaves the reader.
	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		if (this.activity.readerPage != null) {
			this.activity.readerPage.onBackPressed();
		} else {
			this.activity.finish();
		}

		// Returning true marks every key as handled, so the dialog's own key handling never runs.
		return true;
	}
}
