package com.jaltelio.QDReader.support;

import android.app.Activity;

import com.jaltelio.QDReader.book.Tracker;
import com.jaltelio.QDReader.ui.BaseApplication;

/** Usage tracking of shelf actions and pages, through the app's Tracker. */
public final class ActionTracker {

    public static void trackEvent(String page) {
        new Tracker(BaseApplication.getInstance()).track("Action", page, "", "", "", "");
    }

    public static void trackPage(Activity activity) {
        trackEvent(activity.getClass().getSimpleName());
    }
}
