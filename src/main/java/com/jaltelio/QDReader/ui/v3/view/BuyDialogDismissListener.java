/*
 * Closes the given dialog when the cancel callback fires; with a null dialog the call does
 * nothing.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.app.Dialog;

import com.jaltelio.QDReader.ui.dialog.CancelListener;

/**
 * 对话框取消监听器
 * 取消时关闭对话框
 */
final class BuyDialogDismissListener implements CancelListener {
    private final Dialog dialog;
    final ReadPageView readPageView;

    BuyDialogDismissListener(ReadPageView outerClass, Dialog dialog) {
        this.readPageView = outerClass;
        this.dialog = dialog;
    }

    @Override
    public final void onCancel() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
