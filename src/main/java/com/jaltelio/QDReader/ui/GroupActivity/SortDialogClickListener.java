package com.jaltelio.QDReader.ui.GroupActivity;

import android.content.DialogInterface;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.support.ActionTracker;

final class SortDialogClickListener implements android.content.DialogInterface.OnClickListener {
	final BooksViewActivity activity;

	private final String[] sortFields;

	SortDialogClickListener(BooksViewActivity activity, String[] sortfield) {
		this.activity = activity;
		this.sortFields = sortfield;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (dialog != null)
			ActionTracker.dismissDialog(dialog);
		// which indexes sortFields, so the array must line up with the dialog items. Choices 2 to
		// 5 also commit settings immediately.
		activity.sortField = sortFields[which];
		SettingAccess.putSetting(activity.getDataAccess(),
				"SettingSortField", activity.sortField);
		if (which == 2 || which == 3 || which == 4 || which == 5) {
			activity.getDataAccess().commitSettings();
		}
		// Search state is reloaded only when it exists, while the list is always refreshed.
		if (activity.booksViewPage != null)
			activity.booksViewPage.reloadBooks();
		activity.refreshBookList();
	}
}
