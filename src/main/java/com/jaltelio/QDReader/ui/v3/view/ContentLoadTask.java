/*
 * Runnable that fetches chapter content using the owner's current request fields and stores the
 * JSON reply in the owner. It then posts message 2 to the owner's handler with the chapter list as
 * obj.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.os.Message;

import com.jaltelio.QDReader.book.BookListRequest;

final class ContentLoadTask implements Runnable {
    ContentLoadTask(InteractionView interactionView) {
        owner = interactionView;
    }

    @Override
    public final void run() {
        BookListRequest bookListRequest = new BookListRequest(owner.activity);
        owner.jsonData = bookListRequest.getContent(owner.bookId, owner.chapterList, owner.userId, owner.contentType, owner.chapterTitle, owner.flag, owner.quality, owner.sourceUrl, owner.chapterIndex, owner.extra);
        Message message = new Message();
        message.what = 2;
        message.obj = owner.chapterList;
        // jsonData is assigned before the message is sent so the handler can read it; a null reply
        // is still announced.
        owner.handler.sendMessage(message);
    }

    final InteractionView owner;
}
