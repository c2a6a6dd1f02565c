/*
 * Reads one stored setting through the application's data access object. Only the exact value "1"
 * turns the flag on, and a setting that is absent defaults to "0", which reads as off.
 */
package com.jaltelio.QDReader.book;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.ui.BaseApplication;

/** App-wide switches read from the settings. */
public final class FeatureFlags {
    /** True while a feedback reply is unread (SettingFeedBackNew "1"): the settings button shows its notice mark. */
    public static boolean isNoticeEnabled() {
        return "1".equals(SettingAccess.getSetting(BaseApplication.getInstance().getDataAccess(), "SettingFeedBackNew", "0"));
    }
}
