/*
 * Implementers receive the shown page's view through onViewClick alone.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;

/** Told which interaction page has just been shown. */
public interface ViewClickCallback {
	void onViewClick(View view);
}
