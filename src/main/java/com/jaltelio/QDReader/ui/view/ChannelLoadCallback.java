/*
 * A background job that fetches owner.imageUrl as UTF-8 JSON with the owner's dataLoader. It posts
 * the reply to the owner's handler unchecked, null included.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Message;

import org.json.JSONObject;

/**
 * Fetches the channel list off the UI thread; the reply goes to the owner's handler as what 0.
 */
final class ChannelLoadCallback implements Runnable {
    final BookListHolderOwner owner;

    ChannelLoadCallback(BookListHolderOwner owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        JSONObject json = owner.dataLoader.fetchJson(owner.imageUrl, "UTF-8");
        Message message = new Message();
        message.what = 0;
        message.obj = json;
        owner.handler.sendMessage(message);
    }
}
