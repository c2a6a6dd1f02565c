package com.jaltelio.QDReader.sign;

import android.view.View;

import com.jaltelio.QDReader_C151460.R;

/** Back closes the calendar; the extend button switches between the week row ("展开") and the month ("收起"). */
final class CalendarClickListener implements View.OnClickListener {
    final CalendarActivity activity;

    CalendarClickListener(CalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            activity.finish();
        } else if (v.getId() == R.id.extend_btn) {
            if (activity.extendArrow.getText().toString().equals("收起")) {
                activity.extendArrow.setText("展开");
                CalendarActivity.alignToWeekStart(activity);
            } else {
                activity.extendArrow.setText("收起");
                CalendarActivity.showFirstWeekOfMonth(activity);
            }
        }
    }
}
