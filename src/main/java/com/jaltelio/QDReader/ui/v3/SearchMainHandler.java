/*
 * Receives the hot-keyword JSON on the UI thread and copies the Data array into a string array.
 * That array becomes the activity's shared hot word list, and the display index restarts at zero.
 */
package com.jaltelio.QDReader.ui.v3;

import android.os.Handler;
import android.os.Message;

import org.json.JSONArray;
import org.json.JSONObject;

/** what 1: the hot search words arrived ({Result 0, Data [words]}); they replace the shown ones. */
final class SearchMainHandler extends Handler {
    final SearchMainActivity activity;

    SearchMainHandler(SearchMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what != 1)
            return;
        JSONObject json = (JSONObject) msg.obj;
        JSONArray words = json == null ? null : json.optJSONArray("Data");
        // A null object, a missing Data array or any Result other than 0 ends in the failure toast
        // and keeps the old words; an absent Result reads as -1 and so fails.
        if (words == null || json.optInt("Result", -1) != 0) {
            activity.toast.show(activity, "加载失败,请检查网络", 0);
            return;
        }
        String[] hot = new String[words.length()];
        for (int i = 0; i < hot.length; i++)
            hot[i] = words.optString(i);
        SearchMainActivity.hotKeywords = hot;
        activity.hotIndex = 0;
        SearchMainActivity.refreshHotWords(activity);
    }
}
