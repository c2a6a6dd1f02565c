/*
 * Fetches the book's intro JSON through the owner's helper and passes it to the owner's handler as
 * a message, so the handler deals with the result on its own thread.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Message;

final class BookIntroLoader implements Runnable {
    final com.jaltelio.QDReader.ui.view.BookDetailView owner;

    BookIntroLoader(
        BookDetailView rthis
    ) {
        owner = rthis;
    }

    @Override
    public final void run() {
        org.json.JSONObject json = owner.helper.getBookIntro(owner.bookId);
        (new StringBuilder("书介绍页信息:")).append(json).toString();
        Message msg = new Message();
        // The handler uses what 1 to tell that obj holds the intro JSON returned by the helper.
        msg.what = 1;
        msg.obj = json;
        owner.handler.sendMessage(msg);
    }

}
