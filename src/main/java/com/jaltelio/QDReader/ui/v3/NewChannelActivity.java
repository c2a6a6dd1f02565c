/*
 * Builds a title bar and one ChannelBookListView that fills the rest of the screen, hands the list
 * the channel id as a string together with its name, and starts loading right away.
 */
package com.jaltelio.QDReader.ui.v3;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.v3.view.BookStoreTitleView;
import com.jaltelio.QDReader.ui.v3.view.ChannelBookListView;

/**
 * The paged book list of one channel (category): extras "channelId" (int) and "channelName".
 */
public class NewChannelActivity extends BaseActivity {
    public int channelId;
    public int typeId;
    ChannelBookListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the extra is absent, and that 0 then goes to the list as "0".
        channelId = getIntent().getIntExtra("channelId", 0);
        String channelName = getIntent().getStringExtra("channelName");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        BookStoreTitleView titleView = new BookStoreTitleView(this);
        titleView.setTitle(channelName);
        root.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        listView = new ChannelBookListView(this);
        listView.setChannelInfo(String.valueOf(channelId), channelName);
        // Unlike the other lists here, setFooterUrl gets only "pageIndex" and no base URL.
        listView.setFooterUrl("pageIndex");
        // Height 0 with weight 1 lets the list fill the space under the title.
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1F));
        setContentView(root);
        listView.loadData();
    }
}
