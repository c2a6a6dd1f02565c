/*
 * On dismissal it dismisses the more-menu popup if one is still held, then clears
 * activity.moreMenuPopup in every case.
 */
package com.jaltelio.QDReader.ui.GroupActivity;

import com.jaltelio.QDReader.ui.widget.PopupDismissCallback;

final class PopupDismissListener implements PopupDismissCallback {
	final BooksViewActivity activity;

	PopupDismissListener(BooksViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onDismiss() {
		if (activity.moreMenuPopup != null)
			activity.moreMenuPopup.dismiss();
		activity.moreMenuPopup = null;
	}
}
