/*
 * Reads the stored notify list once in onCreate, keeps only each item's message text and shows it
 * in a plain one-line-per-row ListView.
 */
package com.jaltelio.QDReader.ui;

import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jaltelio.QDReader.model.NotifyItem;

import java.util.ArrayList;

/** Messages: the notices the update notifier received and stored, newest first. */
public class MessageActivity extends BaseActivity {
    ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as a window feature must be.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ArrayList messages = new ArrayList();
        ArrayList notices = getDataAccess().getNotifyList();
        // A null list is treated as empty.
        for (int i = 0; notices != null && i < notices.size(); i++) {
            messages.add(((NotifyItem) notices.get(i)).message);
        }
        // An empty list shows a single placeholder row rather than a blank screen.
        if (messages.isEmpty()) {
            messages.add("暂无消息");
        }
        listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, messages));
        setContentView(listView);
    }
}
