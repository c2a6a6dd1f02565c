/*
 * Callback that BuyAllChapterView calls when its cancel button is clicked.
 */
package com.jaltelio.QDReader.ui.dialog;

public interface CancelListener {
	void onCancel();
}
