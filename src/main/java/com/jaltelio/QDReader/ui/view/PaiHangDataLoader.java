/*
 * Runs off the UI thread. It fetches the ranking JSON from the view's requestUrl as UTF-8 and
 * posts the result, which may be null, to the view's handler as message 0.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Message;

import org.json.JSONObject;

final class PaiHangDataLoader implements Runnable {
    final BookStorePaiHangView owner;

    PaiHangDataLoader(BookStorePaiHangView bookStorePaiHangView) {
        owner = bookStorePaiHangView;
    }

    @Override
    public final void run() {
        JSONObject result = owner.httpClient.fetchJson(owner.requestUrl, "UTF-8");
        Message msg = new Message();
        msg.what = 0;
        msg.obj = result;
        owner.handler.sendMessage(msg);
    }
}
