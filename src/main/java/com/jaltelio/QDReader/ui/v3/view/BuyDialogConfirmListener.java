/*
 * Closes the dialog it was given when either button is used. On OK it also reads the page loader's
 * current chapter and, only when there is one, asks the read page to confirm the purchase.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.app.Dialog;

import com.jaltelio.QDReader.model.ChapterItem;
import com.jaltelio.QDReader.page.ChapterPageLoader;
import com.jaltelio.QDReader.ui.dialog.PraiseDialogCallback;

/**
 * 对话框回调
 * 关闭对话框，确认时若存在当前章节则通知阅读页
 */
final class BuyDialogConfirmListener implements PraiseDialogCallback {
    private final Dialog dialog;
    final ReadPageView readPageView;

    BuyDialogConfirmListener(ReadPageView outerClass, Dialog dialog) {
        this.readPageView = outerClass;
        this.dialog = dialog;
    }

    @Override
    public final void onCancel() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 获取当前章节，存在时通知阅读页
     */
    @Override
    public final void onOk() {
        if (dialog != null) {
            dialog.dismiss();
        }

        // The page loader must be a ChapterPageLoader here, or this cast throws
        // ClassCastException.
        ChapterItem currentChapter =
            ((ChapterPageLoader) ReadPageView.getPageLoader(readPageView)).getCurrentChapter();

        // With no current chapter, OK just closes the dialog and nothing is bought.
        if (currentChapter != null) {
            int chapterIndex = currentChapter.chapterId;
            ReadPageView.confirmBuy(this.readPageView);
        }
    }
}
