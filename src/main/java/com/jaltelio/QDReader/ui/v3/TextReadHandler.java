/*
 * Handles the loader's result on the UI thread, and does nothing once the activity is finishing,
 * so a closed reader is neither rebuilt nor toasted.
 */
package com.jaltelio.QDReader.ui.v3;

import android.os.Handler;
import android.os.Message;

import com.jaltelio.QDReader.ui.BaseActivity;

/**
 * BookInfoLoader's answer for a book not yet stored: 1 = stored, open it; 2 = failed.
 */
final class TextReadHandler extends Handler
{
	final TextReadActivity activity;

	TextReadHandler(TextReadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		if (activity.isFinishing())
			return;
		BaseActivity.dismissDialog(activity.progressDialog);
		if (message.what == 1) {
			// Any other what value only closes the progress dialog and leaves the screen as it is.
			activity.initView(true);
		} else if (message.what == 2) {
			activity.toast.show(activity, "\u6253\u5f00\u4e66\u7c4d\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc", 0);
			activity.finish();
		}
	}
}
