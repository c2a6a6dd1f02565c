/*
 * Dialog button handler whose click does nothing, so choosing it leaves the category list and the
 * stored delete position unchanged.
 */
package com.jaltelio.QDReader.ui;

import android.content.DialogInterface;

final class SortCancelListener implements DialogInterface.OnClickListener {
	final SortManagerActivity sortActivity;
	
	SortCancelListener(SortManagerActivity activity) {
		sortActivity = activity;
	}				
	
	public final void onClick(DialogInterface dialog, int which) {
		// 取消时不做任何处理
	}
}
