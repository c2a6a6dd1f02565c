package com.jaltelio.QDReader.ui.v3.view;

import android.os.Message;

import com.jaltelio.QDReader.model.BookShelfHelper;

final class ChapterCountCheckRunnable implements Runnable {
    final ReaderPageView outer;
    private final boolean checkOnly;

    ChapterCountCheckRunnable(ReaderPageView outer, boolean checkOnly) {
        this.outer = outer;
        this.checkOnly = checkOnly;
    }

    @Override
    public final void run() {
        int count = BookShelfHelper.getChapterCount(this.outer.readActivity.bookItem.source, this.outer.readActivity.bookItem.bookId);
        String debugText = "下载下来的书签是：" + count;
        Message message = new Message();
        // Message 8 with arg1 1 carries the stored chapter count in arg2.
        message.what = 8;
        message.arg1 = 1;
        message.arg2 = count;
        // In check-only mode the message goes out only when the count exceeds the range's first
        // value; a null range sends nothing.
        if(!this.checkOnly) {
            this.outer.uiHandler.sendMessage(message);
        } else {
            int[] range = this.outer.pageProvider.getPosition();
            if(range != null && count > range[0]) {
                this.outer.uiHandler.sendMessage(message);
            }
        }

    }
}
