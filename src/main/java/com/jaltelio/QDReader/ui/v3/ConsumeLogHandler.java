package com.jaltelio.QDReader.ui.v3;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import org.json.JSONArray;

/**
 * Adds a loaded page to the consume records and moves pageNo on to the next page; a failed page
 * keeps pageNo, so the footer loads it again. A page shorter than 20 rows is the last one, so the
 * "more" footer goes.
 */
final class ConsumeLogHandler extends Handler {
    final BookStore_UserCenter_ConsumeLogActivity activity;

    ConsumeLogHandler(BookStore_UserCenter_ConsumeLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        activity.loadingView.setVisibility(View.GONE);
        JSONArray page = (JSONArray) msg.obj;
        if (activity.records == null) {
            activity.records = new JSONArray();
        }
        activity.footerName.setText("点击加载更多");
        if (page == null) {
            Toast.makeText(activity, "加载失败，请检查网络", Toast.LENGTH_LONG).show();
        } else {
            activity.pageNo++;
            for (int i = 0; i < page.length(); i++) {
                activity.records.put(page.opt(i));
            }
            if (page.length() < 20) {
                activity.footerLayout.setVisibility(View.GONE);
            }
        }
        BookStore_UserCenter_ConsumeLogActivity.refreshList(activity);
    }
}
