/*
 * Opens BuyActivity for one chapter, passing the book id, the chapter id and the current chapter
 * index. It starts the activity for a result so that readActivity receives the outcome.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.Intent;

import com.jaltelio.QDReader.model.ChapterItem;
import com.jaltelio.QDReader.ui.BuyActivity;
import com.jaltelio.QDReader.ui.ClickCallback;

final class BuyChapterCallback implements ClickCallback {
    final ReaderPageView outer;
    private final ChapterItem chapter;

    BuyChapterCallback(ReaderPageView outer, ChapterItem chapter) {
        this.outer = outer;
        this.chapter = chapter;
    }

    @Override
    public final void onClick() {
        Intent intent = new Intent();
        intent.putExtra("QDBookId", this.outer.readActivity.bookInfo.bookId);
        intent.putExtra("ChapterId", this.chapter.chapterId);
        // The index is read from pageProvider when the click happens, not when the callback is
        // built.
        intent.putExtra("ChapterIndex", this.outer.pageProvider.getChapterIndex());
        intent.setClass(this.outer.readActivity, BuyActivity.class);
        // Request code 2 tags the purchase result when it comes back to readActivity.
        this.outer.readActivity.startActivityForResult(intent, 2);
    }
}
