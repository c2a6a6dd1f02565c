/*
 * Fetches the owner's url as UTF-8 JSON and posts the result to the owner's uiHandler as message
 * 1. arg1 is 1 for a refresh and 0 otherwise. A null result is posted unchanged, so the handler
 * must treat null as a failed load.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Message;

import org.json.JSONObject;

final class JsonFetchTask implements Runnable {
    private final boolean isRefresh;
    final BookStore_BookList bookStoreList;
    JsonFetchTask(BookStore_BookList  bookStoreList, boolean isRefresh) {
        this.bookStoreList = bookStoreList;
        this.isRefresh = isRefresh;
    }

    @Override
    public final void run() //load json
             {
        JSONObject jsonObject = this.bookStoreList.dataLoader.fetchJson(this.bookStoreList.url, "UTF-8");
        Message message = new Message();
        message.what = 1;
        message.obj = jsonObject;
        message.arg1 = this.isRefresh ? 1 : 0;
        this.bookStoreList.uiHandler.sendMessage(message);
    }
}
