/*
 * Feeds the charge log list from the activity's records list, one text row per JSON object, and
 * reuses a recycled view only when it is already a TextView.
 */
package com.jaltelio.QDReader.ui.v3;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Date;

import org.json.JSONObject;

/** Charge record rows: time, amount and channel. */
final class ChargeLogAdapter extends BaseAdapter {
    final BookStore_UserCenter_ChargeLogActivity activity;

    ChargeLogAdapter(BookStore_UserCenter_ChargeLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        return activity.records.size();
    }

    @Override
    public final Object getItem(int position) {
        return activity.records.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id; rows have no stable ids of their own.
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        TextView row = view instanceof TextView ? (TextView) view : new TextView(activity);
        JSONObject record = (JSONObject) activity.records.get(position);
        row.setPadding(activity.dpToPx(10), activity.dpToPx(8), activity.dpToPx(10), activity.dpToPx(8));
        // Time is read as epoch milliseconds; a missing field prints as 0 or blank instead of
        // throwing, because the opt getters are used.
        row.setText(activity.dateFormat.format(new Date(record.optLong("Time"))) + "  充值" + record.optInt("Amount")
                + "点  " + record.optString("Channel"));
        return row;
    }
}
