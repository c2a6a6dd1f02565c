/*
 * Callbacks that PraiseDialogClickListener invokes for the praise dialog's cancel and OK buttons.
 */
package com.jaltelio.QDReader.ui.dialog;

public interface PraiseDialogCallback {
	void onCancel();
	void onOk();
}
