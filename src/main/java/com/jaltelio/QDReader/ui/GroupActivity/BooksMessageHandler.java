/*
 * Handler that turns messages into activity updates: what 0 refreshes the book list, and what 1
 * shows a short toast with the error text carried in obj.
 */
package com.jaltelio.QDReader.ui.GroupActivity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class BooksMessageHandler extends Handler {
	final BooksViewActivity activity;

	BooksMessageHandler(BooksViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.refreshBookList();
			break;
			
		case 1:
			String errorMessage = (String) msg.obj;
			// A null obj falls back to a built-in default message; any other what value is
			// ignored.
			if (errorMessage == null)
				Toast.makeText(activity, "加载失败,请检查网络", Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(activity, errorMessage,  Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
