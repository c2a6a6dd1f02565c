/*
 * Builds the page URL from the owner's fields, fetches it as UTF-8 JSON, and hands the result to
 * the owner's handler.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.os.Message;

import org.json.JSONObject;

/**
 * Fetches the ranking list's next page (the footer title names the page parameter) and posts it
 * to the owner's handler as what 1, to be appended.
 */
final class NextPageTask implements Runnable {
    final BookStoreBookListView owner;

    NextPageTask(BookStoreBookListView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // For example, requestUrl "a?b=1" with footerTitle "page" and pageIndex 3 gives
        // "a?b=1&page=3". A "?" only at index 0 counts as absent, so "?" is appended instead.
        String url = owner.requestUrl + (owner.requestUrl.indexOf("?") > 0 ? "&" : "?") + owner.footerTitle + "=" + owner.pageIndex;
        JSONObject json = BookStoreBookListView.getPresenter(owner).fetchJson(url, "UTF-8");
        Message message = new Message();
        message.what = 1;
        message.obj = json;
        owner.handler.sendMessage(message);
    }
}
