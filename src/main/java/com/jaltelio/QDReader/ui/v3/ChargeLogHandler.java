/*
 * Runs on the handler's thread after the background load: it hides the loading view, shows the
 * title, and replaces the records with a fresh list each time.
 */
package com.jaltelio.QDReader.ui.v3;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;

/** Shows the loaded charge records; a failed load leaves an empty list and a toast. */
final class ChargeLogHandler extends Handler {
    final BookStore_UserCenter_ChargeLogActivity activity;

    ChargeLogHandler(BookStore_UserCenter_ChargeLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        activity.loadingView.setVisibility(View.GONE);
        activity.titleView.setVisibility(View.VISIBLE);
        JSONArray data = (JSONArray) msg.obj;
        // The new list is made before data is checked, so a failed load also clears earlier rows
        // instead of keeping them.
        activity.records = new ArrayList();
        if (data == null) {
            Toast.makeText(activity, "加载失败，请检查网络", Toast.LENGTH_LONG).show();
        } else {
            for (int i = 0; i < data.length(); i++) {
                activity.records.add(data.optJSONObject(i));
            }
        }
        BookStore_UserCenter_ChargeLogActivity.refreshList(activity);
    }
}
