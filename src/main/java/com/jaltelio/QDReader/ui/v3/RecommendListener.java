/*
 * Acts only on the first reply: later replies are ignored, so the tabs are never built twice.
 */
package com.jaltelio.QDReader.ui.v3;

import com.jaltelio.QDReader.ui.v3.view.JsonCallback;

import org.json.JSONObject;

/**
 * First page's data callback: the reply's TabList names the tabs; the tab bar and the other pages
 * are built once, through handler5.
 */
final class RecommendListener implements JsonCallback {
    final BookStore_SiteType_Activity activity;
    private boolean tabsBuilt = false;

    RecommendListener(BookStore_SiteType_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onJsonLoaded(JSONObject json) {
        if (!tabsBuilt) {
            tabsBuilt = true;
            // A null reply still sends the message with tabList set to null, so tab building runs
            // either way.
            activity.tabList = json == null ? null : json.optJSONArray("TabList");
            activity.handler5.sendEmptyMessage(0);
        }
    }
}
