/*
 * On confirm, opens BuyActivity for the chapter it was built with. It passes the book's qdBookId,
 * that chapter's id and the page loader's current chapter index.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.Intent;

import com.jaltelio.QDReader.model.ChapterItem;
import com.jaltelio.QDReader.ui.BuyActivity;
import com.jaltelio.QDReader.ui.ClickCallback;

/**
 * 购买章节回调
 */
final class StartBuyActivityListener implements ClickCallback {
    private final ChapterItem item;
    final ReadPageView readPageView;

    StartBuyActivityListener(ReadPageView outerClass, ChapterItem item) {
        this.readPageView = outerClass;
        this.item = item;
    }

    @Override
    public final void onConfirm() {
        Intent intent = new Intent();
        intent.putExtra("QDBookId", ReadPageView.getBookItem(this.readPageView).qdBookId);
        intent.putExtra("ChapterId", this.item.chapterId);
        intent.putExtra("ChapterIndex", ReadPageView.getPageLoader(this.readPageView).getChapterIndex());
        intent.setClass(ReadPageView.getActivity(this.readPageView),
                BuyActivity.class);
        // Request code 2 identifies this purchase when the activity's result comes back.
        ReadPageView.getActivity(this.readPageView).startActivityForResult(intent, 2);
    }
}
