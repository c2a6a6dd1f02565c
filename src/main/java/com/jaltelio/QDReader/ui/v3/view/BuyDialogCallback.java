/*
 * Handles the two buttons of the praise dialog. Both buttons dismiss the dialog, and OK also
 * praises the chapter currently shown, through ReaderPageView's static helper.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.app.Dialog;

import com.jaltelio.QDReader.model.ChapterItem;
import com.jaltelio.QDReader.ui.dialog.PraiseDialogCallback;

final class BuyDialogCallback implements PraiseDialogCallback {
    final ReaderPageView outer;
    private final Dialog dialog;

    BuyDialogCallback(ReaderPageView outer, Dialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public final void onOk() {
        // A null dialog is allowed; only the dismiss is skipped.
        if(this.dialog != null) {
            this.dialog.dismiss();
        }

        // The chapter is looked up at click time, so it is the one showing when OK is pressed.
        ChapterItem chapter = this.outer.pageProvider.getCurrentChapter();
        // The praise runs only when there is a current chapter.
        if(chapter != null) {
            int chapterId = chapter.chapterId;
            ReaderPageView.praiseCurrentChapterStatic(this.outer);
        }

    }

    @Override
    public final void onCancel() {
        if(this.dialog != null) {
            this.dialog.dismiss();
        }

    }
}
