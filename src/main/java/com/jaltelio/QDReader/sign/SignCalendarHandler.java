package com.jaltelio.QDReader.sign;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * what 1: the calendar data (signed days, level, tasks) is shown, and the week or month grid
 * rebuilt; a signed-out answer (-2) starts the login. what 2: a sign-in answer is shown and the
 * calendar reloaded.
 */
final class SignCalendarHandler extends Handler {
    final CalendarActivity activity;

    SignCalendarHandler(CalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        JSONObject json = (JSONObject) msg.obj;
        if (msg.what == 2) {
            if (json != null) {
                Toast.makeText(activity, json.optString("Message"), Toast.LENGTH_SHORT).show();
            }
            CalendarActivity.loadTasksFor(activity);
            return;
        }
        activity.loadingLayout.setVisibility(View.GONE);
        if (json == null) {
            Toast.makeText(activity, "加载失败，请检查网络", Toast.LENGTH_LONG).show();
            return;
        }
        if (json.optInt("Result", -1) == -2) {
            activity.startLoginFlow();
            return;
        }
        JSONObject data = json.optJSONObject("Data");
        if (json.optInt("Result", -1) != 0 || data == null) {
            Toast.makeText(activity, json.optString("Message"), Toast.LENGTH_LONG).show();
            return;
        }
        CalendarActivity.setLastJsonString(activity, json.toString());
        activity.signJsonObject = data;
        activity.signedDaysArray = data.optJSONArray("SignedDays");
        CalendarActivity.setWeekDays(activity, data.optJSONArray("TaskList"));
        activity.currentTimeText.setText(CalendarActivity.getTodayDate());
        activity.vipLevelText.setText(data.optString("VipLevel"));
        activity.authorityText.setText(data.optString("Authority"));
        activity.signDescriptionText.setText("本月已签到" + data.optInt("SignCount") + "天。" + data.optString("Description"));
        CalendarActivity.alignToWeekStart(activity);
    }
}
