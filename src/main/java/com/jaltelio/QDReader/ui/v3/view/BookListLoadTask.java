/*
 * Runs on a background thread: fetches the owner's requestUrl as UTF-8 JSON through its presenter,
 * then posts the result to the owner's handler as a message with what 1.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.os.Message;

import org.json.JSONObject;

/**
 * 后台读取书单数据，结果交给 handler 处理
 *
 */
final class BookListLoadTask implements Runnable {

    private final boolean forceRefresh;
    final BookStoreBookListView owner;

    BookListLoadTask(BookStoreBookListView listView) {
        owner = listView;
        forceRefresh = false;
    }

    @Override
    public final void run() {
        JSONObject result = BookStoreBookListView.getPresenter(owner)
                        .fetchJson(owner.requestUrl, "UTF-8");
        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        int forcerefresh;
        if (forceRefresh)
            forcerefresh = 1;
        else {
            forcerefresh = 0;
        }
        // arg1 is 1 only when forceRefresh is set; this constructor always leaves it false, so
        // these tasks send 0.
        msg.arg1 = forcerefresh;
        owner.handler.sendMessage(msg);
    }
}
