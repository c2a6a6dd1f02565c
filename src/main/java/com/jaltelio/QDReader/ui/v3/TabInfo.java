/*
 * The byte constructor ignores its argument and only stores the activity; index, tabId and name
 * keep their defaults until they are assigned.
 */
package com.jaltelio.QDReader.ui.v3;

/**
 * Tag of one tab of the site-type tab bar: its page index, server TabId and label.
 */
final class TabInfo {
    final BookStore_SiteType_Activity activity;
    int index;
    int tabId;
    String name;

    private TabInfo(BookStore_SiteType_Activity activity) {
        this.activity = activity;
    }

    TabInfo(BookStore_SiteType_Activity activity, byte b) {
        this(activity);
    }
}
