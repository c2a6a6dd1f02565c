package com.jaltelio.QDReader.ui.v3.view;

import android.os.Message;

import com.jaltelio.QDReader.model.BookShelfHelper;
import com.jaltelio.QDReader.model.ChapterItem;

final class ChapterCountRunnable implements Runnable {
    final ReaderPageView outer;
    private final ChapterItem chapter;

    ChapterCountRunnable(ReaderPageView outer, ChapterItem chapter) {
        this.outer = outer;
        this.chapter = chapter;
    }

    @Override
    public final void run() {
        int count = BookShelfHelper.fetchChapter(this.outer.readActivity.bookItem.source, this.outer.readActivity.bookItem.bookId, this.chapter.chapterId, this.chapter.fileId);
        Message message = new Message();
        // Reports the fetch result through uiHandler as message 8 with arg1 0, so it differs from
        // the count check's arg1 1.
        message.what = 8;
        message.arg1 = 0;
        message.arg2 = count;
        this.outer.uiHandler.sendMessage(message);
    }
}
