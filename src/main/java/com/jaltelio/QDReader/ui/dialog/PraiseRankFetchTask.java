/*
 * Requests the praise ranking for the owner's bookId and chapterId and posts the JSON result,
 * which may be null, to the owner's handler as message 1. PraiseHandler then updates the view.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.os.Message;

import org.json.JSONObject;

final class PraiseRankFetchTask implements Runnable {
    final PraiseTopView owner;

    PraiseRankFetchTask(PraiseTopView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        String url = "http://reader.example/BookStoreAPI/GetPraiseChapterInfo.ashx?bid=" + this.owner.bookId
                + "&cid=" + this.owner.chapterId;
        // log texts are built but never printed
        String urlLog = "赞英雄榜URL:" + url;
        // The result may be null, and PraiseHandler treats null as a load failure.
        JSONObject result = this.owner.helper.fetchJson(url, "UTF-8");
        String resultLog = "赞英雄榜信息:" + result;
        Message message = new Message();
        message.what = 1;
        message.obj = result;
        this.owner.handler.sendMessage(message);
    }
}
