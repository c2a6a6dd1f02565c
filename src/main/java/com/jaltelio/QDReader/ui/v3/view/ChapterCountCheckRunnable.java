/*
 * Downloads the book's reading state from the server and turns it into a chapter index. It reports
 * the index to uiHandler as message 8 with arg1 1. When checkOnly is false the message is always
 * sent. When checkOnly is true it is sent only if the index is beyond the first element of the
 * provider's position.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.os.Message;

import com.jaltelio.QDReader.model.ChapterItem;
import com.jaltelio.QDReader.network.BookApiRequest;

import org.json.JSONObject;

final class ChapterCountCheckRunnable implements Runnable {
    final ReaderPageView outer;
    private final boolean checkOnly;

    ChapterCountCheckRunnable(ReaderPageView outer, boolean checkOnly) {
        this.outer = outer;
        this.checkOnly = checkOnly;
    }

    @Override
    public final void run() {
        // The network bookmark is the reading position kept on the server: its chapter's index here,
        // 0 for none, -1 when not signed in, -2 when the server can't be reached.
        JSONObject state = new BookApiRequest(this.outer.readActivity, this.outer.readActivity.bookItem.bookId)
                .requestBookState(this.outer.readActivity.bookItem.bookId);
        // A missing "Result" reads as -1, so only a non-negative Result leads to the search. For
        // example, ChapterId 57 stored at list index 3 gives 3. An id that isn't found leaves 0.
        int count = state == null ? -2 : state.optInt("Result", -1) < 0 ? -1 : 0;
        for (int i = 0; count == 0 && this.outer.readActivity.chapterList != null && i < this.outer.readActivity.chapterList.size(); i++) {
            if (((ChapterItem) this.outer.readActivity.chapterList.get(i)).chapterId == state.optInt("ChapterId")) {
                count = i;
                break;
            }
        }
        String debugText = "下载下来的书签是：" + count;
        Message message = new Message();
        message.what = 8;
        message.arg1 = 1;
        message.arg2 = count;
        if(!this.checkOnly) {
            this.outer.uiHandler.sendMessage(message);
        } else {
            int[] range = this.outer.pageProvider.getPosition();
            // A null position array suppresses the message, and the comparison is strict, so an
            // equal index sends nothing.
            if(range != null && count > range[0]) {
                this.outer.uiHandler.sendMessage(message);
            }
        }

    }
}
