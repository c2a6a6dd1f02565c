/*
 * Handles message 1 from SearchDoneCallback on the UI thread. The search dialog and the pending
 * flag are cleared first, so every outcome, including failure, allows another shake.
 */
package com.jaltelio.QDReader.ui.v3;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows what a shake found: the match sound, the result list, and each book stored in the shake
 * records. The next shake asks for the following page.
 */
final class ShakeHandler extends Handler {
    final ShakeActivity activity;

    ShakeHandler(ShakeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        ShakeActivity.dismissDialog(activity.searchDialog);
        ShakeActivity.setSearchPending(activity, false);
        activity.resultObject = (JSONObject) msg.obj;
        JSONArray books = activity.resultObject == null ? null : activity.resultObject.optJSONArray("Data");
        // A null or empty result still refreshes the list, but neither the offset nor resultArray
        // changes, so the next shake asks for the same page again.
        if (books == null || books.length() == 0) {
            activity.showShakeResults();
            Toast.makeText(activity, "没有摇到书，再试一次吧", Toast.LENGTH_SHORT).show();
            return;
        }
        activity.resultArray = books;
        // The offset advances only after a non-empty page; with pageSize 10 it goes 0, 10, 20.
        activity.currentIndex += activity.pageSize;
        if (ShakeActivity.getMatchPlayer(activity) != null) {
            ShakeActivity.getMatchPlayer(activity).start();
        }
        for (int i = 0; i < books.length(); i++) {
            JSONObject book = books.optJSONObject(i);
            activity.getDataAccess().addShakeRecord(book);
        }
        activity.showShakeResults();
    }
}
