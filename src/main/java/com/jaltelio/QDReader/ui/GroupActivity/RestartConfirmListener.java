package com.jaltelio.QDReader.ui.GroupActivity;

import android.content.DialogInterface;

/**
 * Confirming stores the flipped shelf setting: "0" becomes "1", and any other value becomes "0".
 */
final class RestartConfirmListener implements
		android.content.DialogInterface.OnClickListener {
	final ToolbarClickListener owner;

	private final String value;

	RestartConfirmListener(ToolbarClickListener owner, String value) {
		this.owner = owner;
		this.value = value;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Toggle the shelf setting, then exit so it takes effect on restart
		ToolbarClickListener.getActivity(owner).getDataAccess().putSetting(
				"SettingNewShelf", value.equals("0") ? "1" : "0");
		// System.exit ends the whole process, so the setting has to be written before this line.
		System.exit(0);
	}
}
