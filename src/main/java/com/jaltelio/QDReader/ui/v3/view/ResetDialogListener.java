/*
 * Dialog click handler that, whatever button index arrives, clears all stored settings and the
 * cache, shows a toast, then ends the process.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.DialogInterface;

final class ResetDialogListener implements DialogInterface.OnClickListener {
	final ReadPageView owner;

	ResetDialogListener(ReadPageView readPage) {
		this.owner = readPage;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ReadPageView.getSettingStore(owner).clearSettings();
		ReadPageView.getCacheManager(owner).clearCache();
		ReadPageView.showToast(owner, "重置完毕");

		System.exit(0);
	}
}
