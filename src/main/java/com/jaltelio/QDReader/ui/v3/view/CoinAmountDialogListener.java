/*
 * Turns a picked dialog row into a coin amount. Rows 0 to 3 map to 10, 20, 50 and 100. Any other
 * row only closes the dialog, because i stays 0.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.DialogInterface;

import com.jaltelio.QDReader.support.DialogUtil;

final class CoinAmountDialogListener implements DialogInterface.OnClickListener {
	final BuyChapterPanel panel;

	CoinAmountDialogListener(BuyChapterPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (dialog != null)
			DialogUtil.dismissDialog(dialog);
		int i = 0;
		if (which == 0)
			i = 10;
		if (which == 1)
			i = 20;
		if (which == 2)
			i = 50;
		if (which == 3)
			i = 100;
		if (i > 0)
			BuyChapterPanel.buyChapter(panel, i);
	}
}
