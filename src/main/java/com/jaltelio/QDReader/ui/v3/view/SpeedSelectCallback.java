/*
 * Item-select callback that passes the chosen index, with the owner's popup owner value, to the
 * owner's handleItemSelection.
 */
package com.jaltelio.QDReader.ui.v3.view;

import com.jaltelio.QDReader.ui.dialog.ItemSelectListener;

final class SpeedSelectCallback implements ItemSelectListener {
	final ReadPageView owner;

	SpeedSelectCallback(ReadPageView owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemSelected(int index) {
		owner.handleItemSelection(ReadPageView.getPopupOwner(owner), index);
	}
}
