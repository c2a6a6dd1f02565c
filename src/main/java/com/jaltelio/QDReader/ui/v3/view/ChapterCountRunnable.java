/*
 * Uploads the given chapter as the book's reading progress and reports the outcome to uiHandler as
 * message 8.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.os.Message;

import com.jaltelio.QDReader.network.BookApiRequest;

import org.json.JSONObject;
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
        // Uploads the chapter being read as the network bookmark: 0 done, -1 not signed in, -2 no network.
        JSONObject result = new BookApiRequest(this.outer.readActivity, this.outer.readActivity.bookItem.bookId)
                .uploadProgress(this.outer.readActivity.bookItem.bookId, this.chapter.chapterId, 0);
        // A null response means -2 and a negative or absent "Result" means -1. Anything else is 0.
        int count = result == null ? -2 : result.optInt("Result", -1) < 0 ? -1 : 0;
        Message message = new Message();
        message.what = 8;
        // arg1 is 0 here and 1 in ChapterCountCheckRunnable, so the two results sharing message 8
        // can be told apart.
        message.arg1 = 0;
        message.arg2 = count;
        this.outer.uiHandler.sendMessage(message);
    }
}
