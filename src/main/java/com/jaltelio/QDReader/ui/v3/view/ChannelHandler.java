/*
 * Applies one channel page to the owner's list state on the handler's thread; any message code
 * other than 1 is ignored.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Message 1 carries a channel page: the list replaces the loading view, the reply is kept as
 * channelData and its Data rows are appended to bookArray.
 */
final class ChannelHandler extends Handler {
    final ChannelBookListView owner;

    ChannelHandler(ChannelBookListView owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what != 1)
            return;
        // Child 0 of rootView is hidden and child 1 shown on every reply, failed ones included.
        owner.rootView.getChildAt(0).setVisibility(View.GONE);
        owner.rootView.getChildAt(1).setVisibility(View.VISIBLE);
        if (owner.footerNameView != null)
            owner.footerNameView.setText("点击加载更多");
        owner.channelData = (JSONObject) message.obj;
        // Created on the first reply only; later pages append to the same array, so pages
        // accumulate.
        if (owner.bookArray == null)
            owner.bookArray = new JSONArray();
        JSONArray data = owner.channelData == null ? null : owner.channelData.optJSONArray("Data");
        // A null reply or a Result other than 0 (absent reads as -1) shows a long toast and
        // appends nothing, but refreshList still runs.
        if (owner.channelData == null || owner.channelData.optInt("Result", -1) != 0) {
            Toast.makeText(owner.activity, "加载失败，请检查网络", 1).show();
        } else if (data != null) {
            for (int i = 0; i < data.length(); i++)
                owner.bookArray.put(data.optJSONObject(i));
        }
        owner.refreshList();
    }
}
