package com.jaltelio.QDReader.sign;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;

/**
 * The month of the given day, Monday first: blank cells before the 1st, then one cell per day
 * (its date "yyyy-MM-dd" in days); a signed day shows a tick.
 */
class CalendarAdapter extends BaseAdapter {
    final CalendarActivity activity;
    final JSONArray signedDays;
    final ArrayList days = new ArrayList();

    CalendarAdapter(CalendarActivity activity, Calendar day, JSONArray signedDays) {
        this.activity = activity;
        this.signedDays = signedDays;
        Calendar c = (Calendar) day.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        int blanks = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        for (int i = 0; i < blanks; i++) {
            days.add(null);
        }
        addDays(c, c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    final void addDays(Calendar from, int count) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        for (int i = 0; i < count; i++) {
            days.add(format.format(from.getTime()));
            from.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    final boolean isSigned(String date) {
        for (int i = 0; signedDays != null && i < signedDays.length(); i++) {
            if (signedDays.optString(i).equals(date)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public Object getItem(int position) {
        return days.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        TextView cell = view instanceof TextView ? (TextView) view : new TextView(activity);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, activity.dpToPx(6), 0, activity.dpToPx(6));
        String date = (String) days.get(position);
        if (date == null) {
            cell.setText("");
        } else {
            String day = String.valueOf(Integer.parseInt(date.substring(8)));
            cell.setText(isSigned(date) ? day + "✓" : day);
            cell.setTextColor(date.equals(CalendarActivity.getTodayDate()) ? 0xFFCC0000 : 0xFF333333);
        }
        return cell;
    }
}
