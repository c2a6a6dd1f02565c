/*
 * Fetches one page of the owner's list on a background thread and posts the JSON to the owner's UI
 * handler as what 1.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Message;
import android.util.Log;

import org.json.JSONObject;

final class SearchUrlTask implements Runnable {
    final BookStore_BookList owner;

    SearchUrlTask(BookStore_BookList bookStore_BookList) {
        this.owner = bookStore_BookList;
    }

    @Override
    public final void run() {
        String strUrl = this.owner.url;
        String queryString;
        // The page parameter joins with "&" when the url already has a query, and otherwise with
        // "?". For example, url ".../list?t=2", footerText "page" and pageIndex 3 give
        // ".../list?t=2&page=3".
        if (strUrl.indexOf("?") > 0) {
            queryString = "&" + this.owner.footerText + "="
                    + this.owner.pageIndex;
        } else {
            queryString = "?" + this.owner.footerText + "="
                    + this.owner.pageIndex;
        }
        StringBuilder sb = new StringBuilder(String.valueOf(this.owner.url));
        sb.append(queryString);

        JSONObject json = owner.dataLoader.getJson(sb.toString(),
                "UTF-8");
        StringBuilder sb1 = new StringBuilder(String.valueOf(this.owner.url));
        Log.e("strUrl + queryString", sb1.append(queryString).toString());
        Message msg = new Message();
        msg.what = 1;
        msg.obj = json;
        // arg1 stays 0 here, while the pull-to-refresh fetch sends arg1 1.
        this.owner.uiHandler.sendMessage(msg);
    }
}
