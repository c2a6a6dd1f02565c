/*
 * Fetches the owner's channelPageUrl as UTF-8 JSON through the owner's request object. It then
 * sends the result to the owner's handler as a message with what set to 1.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.os.Message;

import org.json.JSONObject;

final class JsonLoadTask implements Runnable {
    /**
     * Only ever set to false, so arg1 is always 0.
     */
    private final boolean fromCache;
    final ChannelBookListView owner;

    JsonLoadTask(ChannelBookListView booklistView) {
        this.owner = booklistView;
        this.fromCache = false;
    }

    public final void run() {
        JSONObject data = ChannelBookListView.getBookListRequest(this.owner).fetchJson(this.owner.channelPageUrl, "UTF-8");
        Message message = new Message();
        message.what = 1;
        message.obj = data;
        message.arg1 = this.fromCache ? 1 : 0;
        this.owner.handler.sendMessage(message);
    }
}
