package com.jaltelio.QDReader.sign;

import java.util.Calendar;

import org.json.JSONArray;

/** The week (Monday to Sunday) of the given day, with the same cells as the month. */
final class WeekAdapter extends CalendarAdapter {
    WeekAdapter(CalendarActivity activity, Calendar day, JSONArray signedDays) {
        super(activity, day, signedDays);
        days.clear();
        Calendar c = (Calendar) day.clone();
        c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        addDays(c, 7);
    }
}
