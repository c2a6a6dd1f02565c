package com.jaltelio.QDReader.sign;

import android.view.View;
import android.widget.AdapterView;

/** Tapping today's cell in the month signs in for today; other days do nothing. */
final class CalendarItemClickListener implements AdapterView.OnItemClickListener {
    final CalendarActivity activity;

    CalendarItemClickListener(CalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String date = (String) parent.getAdapter().getItem(position);
        if (CalendarActivity.getTodayDate().equals(date)) {
            CalendarActivity.refreshSignTasks(activity);
        }
    }
}
