/*
 * Makes one blocking JSON request through the owner's dataLoader and posts the reply object,
 * unchecked, to the owner's handler, which handles it on its own thread.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Message;

/** Today's sign-in; the reply ({Result 0 / -2 not signed in / -4 already today, Message}) goes to the handler as what 3. */
final class UserCenterLoadTask implements Runnable {
    final UserCenterView owner;

    UserCenterLoadTask(UserCenterView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Message message = new Message();
        message.what = 3;
        message.obj = owner.dataLoader.fetchJson("http://api.reader.example/BookStoreAPI/CheckIn.ashx", "UTF-8");
        owner.handler.sendMessage(message);
    }
}
