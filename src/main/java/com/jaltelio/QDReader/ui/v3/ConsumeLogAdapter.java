/*
 * Backs the consume log list directly from the activity's records JSONArray, which
 * ConsumeLogHandler grows page by page; each row is a TextView built from one record object.
 */
package com.jaltelio.QDReader.ui.v3;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Date;

import org.json.JSONObject;

/** Consume record rows: time, book, chapter and price. */
final class ConsumeLogAdapter extends BaseAdapter {
    final BookStore_UserCenter_ConsumeLogActivity activity;

    ConsumeLogAdapter(BookStore_UserCenter_ConsumeLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        return activity.records.length();
    }

    @Override
    public final Object getItem(int position) {
        // opt returns null past the end instead of throwing.
        return activity.records.opt(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position is the id; rows carry no stable id.
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        TextView row = view instanceof TextView ? (TextView) view : new TextView(activity);
        JSONObject record = activity.records.optJSONObject(position);
        row.setPadding(activity.dpToPx(10), activity.dpToPx(8), activity.dpToPx(10), activity.dpToPx(8));
        // Time is epoch milliseconds; BookName is placed inside the title marks, and a missing
        // Price prints as 0.
        row.setText(activity.dateFormat.format(new Date(record.optLong("Time"))) + "  《" + record.optString("BookName") + "》"
                + record.optString("ChapterName") + "  " + record.optInt("Price") + "点");
        return row;
    }
}
