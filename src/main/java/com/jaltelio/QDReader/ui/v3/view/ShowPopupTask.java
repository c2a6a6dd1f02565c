/*
 * Runnable that starts the praise help animation, then shows the popup at the bottom centre of the
 * owner's page view, offset by the view's left and top.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.Gravity;
import android.widget.PopupWindow;

final class ShowPopupTask implements Runnable {
	private final PraiseHelpView praiseHelp;
	private final PopupWindow popup;

	final ReadPageView owner;

	ShowPopupTask(ReadPageView owner, PraiseHelpView praise,
			PopupWindow popupWindow) {
		this.owner = owner;
		this.praiseHelp = praise;
		this.popup = popupWindow;
	}

	@Override
	public final void run() {
		// Any exception from animating or showing is printed and not rethrown, so the caller sees
		// no failure.
		try {
			praiseHelp.playAnimation();

			popup.showAtLocation(ReadPageView.getPageView(owner),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
					ReadPageView.getPageView(owner).getLeft(),
					ReadPageView.getPageView(owner).getTop());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
