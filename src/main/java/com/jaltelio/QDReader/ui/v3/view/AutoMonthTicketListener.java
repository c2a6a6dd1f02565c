/*
 * Checkbox listener that saves the auto month-ticket setting through the owner activity's data
 * access each time the box changes.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.widget.CompoundButton;

import com.jaltelio.QDReader.DataAccess.SettingAccess;

final class AutoMonthTicketListener implements CompoundButton.OnCheckedChangeListener {
    AutoMonthTicketListener(InteractionView interactionView) {
        owner = interactionView;
    }

	@Override
	public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
		// The setting is stored as the string "1" when checked and "0" when not.
		SettingAccess.putSetting(owner.activity.getDataAccess(), "SettingAutoMonthTicket", flag ? "1" : "0");
	}

	final InteractionView owner;
}
