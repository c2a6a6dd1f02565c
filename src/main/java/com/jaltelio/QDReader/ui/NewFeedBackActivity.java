/*
 * Shows an empty list at once, fetches the feedback JSON on a background thread and passes it to a
 * main-thread Handler. That Handler appends one row per entry to items, the list backing the
 * adapter, and then refreshes the view.
 */
package com.jaltelio.QDReader.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.http.JsonRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** The user's feedback with the replies; opening it clears the "new reply" mark (SettingFeedBackNew). */
public class NewFeedBackActivity extends BaseActivity {
    ListView listView;
    final ArrayList items = new ArrayList();
    /**
     * Created during construction on the main thread, so handleMessage runs there and may touch
     * the list view.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject json = (JSONObject) msg.obj;
            JSONArray data = json == null ? null : json.optJSONArray("Data");
            // A failed fetch (null JSON) or a response without a Data array shows a toast and
            // leaves the list as it is.
            if (data == null) {
                toast.show(NewFeedBackActivity.this, "加载失败，请检查网络", 0);
                return;
            }
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                String reply = item.optString("Reply");
                // Each row is the content, a newline, then the reply after a label, or a waiting
                // label when Reply is empty.
                items.add(item.optString("Content") + "\n" + (reply.length() > 0 ? "回复：" + reply : "等待回复"));
            }
            ((ArrayAdapter) listView.getAdapter()).notifyDataSetChanged();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, items));
        setContentView(listView);
        // Cleared on opening, before the fetch and whether or not it succeeds.
        SettingAccess.putSetting(getDataAccess(), "SettingFeedBackNew", "0");
        runInBackground(new Runnable() {
            public void run() {
                JSONObject json = new JsonRequest(NewFeedBackActivity.this).fetchJson("http://api.reader.example/api/GetFeedbackList.ashx", "UTF-8");
                // The JSON, which may be null, travels as the message's obj.
                handler.sendMessage(handler.obtainMessage(0, json));
            }
        });
    }
}
