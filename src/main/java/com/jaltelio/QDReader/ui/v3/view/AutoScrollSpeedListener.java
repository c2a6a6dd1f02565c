/*
 * Maps a chosen dialog item to an auto-scroll delay, stores it on the owner, saves it as a string
 * under "SettingAutoScroll", then reapplies auto-scroll.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.DialogInterface;

import com.jaltelio.QDReader.support.DialogUtil;

final class AutoScrollSpeedListener implements DialogInterface.OnClickListener {
	final ReadPageView owner;

	AutoScrollSpeedListener(ReadPageView readPage) {
		this.owner = readPage;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		DialogUtil.dismissDialog(dialog);

		// Indexes outside 0 to 2 keep the default 50; e.g. which 2 gives 100, so the scroll loop
		// sleeps 100 ms between messages.
		int scrollSpeed = 50;

		if (which == 0) {
			scrollSpeed = 20;
		} else if (which == 1) {
			scrollSpeed = 50;
		} else if (which == 2) {
			scrollSpeed = 100;
		}

		ReadPageView.setAutoScrollSpeed(owner, scrollSpeed);
		ReadPageView.getSettingStore(owner).putSetting("SettingAutoScroll",
				Integer.toString(ReadPageView.getAutoScrollSpeed(owner)));
		ReadPageView.applyAutoScroll(owner);
	}
}
