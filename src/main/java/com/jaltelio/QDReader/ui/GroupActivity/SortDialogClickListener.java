package com.jaltelio.QDReader.ui.GroupActivity;

import android.content.DialogInterface;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.support.DialogUtil;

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
			DialogUtil.dismissDialog(dialog);
		// which indexes sortFields, so the array must line up with the dialog items. Settings are
		// written at once.
		activity.sortField = sortFields[which];
		SettingAccess.putSetting(activity.getDataAccess(),
				"SettingSortField", activity.sortField);
		// The shelf is synced again and the list refreshed in the new order.
		if (activity.booksViewPage != null)
			activity.booksViewPage.reloadBooks();
		activity.refreshBookList();
	}
}
