/*
 * Touch listener that dismisses its popup on any touch event.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.jaltelio.QDReader.support.DialogUtil;

final class PopupTouchListener implements View.OnTouchListener {
	private final PopupWindow popup;

	final ReadPageView owner;

	PopupTouchListener(ReadPageView owner, PopupWindow popup) {
		this.owner = owner;
		this.popup = popup;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		DialogUtil.dismissPopup(popup);

		// Returning false leaves the event unconsumed, so the touched view still handles it after
		// the popup is dismissed.
		return false;
	}
}
