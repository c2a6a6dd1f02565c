/*
 * Runs one blocking JSON request through the owner's uploadHelper. It passes the reply, whatever
 * fetchJson returned, to the owner's handler, so the reply is handled on that handler's thread.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Message;

/** Asks the server whether the avatar may be changed; the reply goes to the handler as what 4. */
final class UploadCheckRunnable implements Runnable {
    final UserCenterView owner;

    UploadCheckRunnable(UserCenterView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Message message = new Message();
        message.what = 4;
        message.obj = owner.uploadHelper.fetchJson("http://me.reader.example/api/CheckUploadHeadImage.ashx", "UTF-8");
        owner.handler.sendMessage(message);
    }
}
