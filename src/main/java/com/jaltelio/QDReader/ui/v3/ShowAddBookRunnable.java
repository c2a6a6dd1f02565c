/*
 * Posted to open the reader's dialog 100 later, and skipped once the activity is finishing.
 */
package com.jaltelio.QDReader.ui.v3;

final class ShowAddBookRunnable implements Runnable
{
	final TextReadActivity activity;

	ShowAddBookRunnable(TextReadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (!activity.isFinishing())
			activity.showDialog(100);
	}
}
