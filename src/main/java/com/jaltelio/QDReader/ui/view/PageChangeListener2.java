/*
 * Callback for being told the index of the page just selected.
 */
package com.jaltelio.QDReader.ui.view;

public interface PageChangeListener2 {
	void onPageChanged(int position);
}
