/*
 * Runs on the main thread and applies results that background work posts for DirectoryActivity.
 * The message what codes work as follows: 1 dismisses the progress dialog, reloads the chapters
 * and scrolls to the top. 2 appends one generated title and puts the arg1 percentage into the
 * progress text. 5 reports a chapter download outcome in arg1. 3 shows a user-mismatch toast.
 */
package com.jaltelio.QDReader.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jaltelio.QDReader.support.ProgressDialogHelper;

final class DirectoryHandler extends Handler {
	DirectoryHandler(DirectoryActivity activity) {
		this.activity = activity;
	}

	final DirectoryActivity activity;

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1) {
			if (activity.progressDialog != null) {
				ProgressDialogUtil.dismissDialog(activity.progressDialog);
			}
			DirectoryActivity.refreshChapters(activity);
			activity.listView.setSelection(0);
		} else if (msg.what == 2) {
			activity.titles.add(msg.obj.toString());
			activity.adapter.notifyDataSetChanged();
			activity.listView.setSelection(activity.titles.size() - 1);
			if (activity.progressDialog != null) {
				activity.progressDialog.setMessage("智能断章已经完成 " + msg.arg1 + "%\n"
						+ activity.bookName);
			}
		} else if (msg.what == 5) {
			// An arg1 of -1 offers a retry and -2 reports a network failure; any other value shows
			// the refreshed chapters scrolled to the last one.
			if (msg.arg1 == -1) {
				activity.showRetryDialog();
			} else if(msg.arg1 == -2){
				activity.toast.show(activity, "下载失败，请检查网络", Toast.LENGTH_LONG);
			}else {
				DirectoryActivity.showChapters(activity);
				activity.listView.setSelectionFromTop(
						activity.chapterList.size() - 1, 0);
			}
		}else if(msg.what == 3){
			activity.toast.show(activity,"下载用户和当前用户不匹配，无法更新",Toast.LENGTH_LONG);
		}
	}
}
