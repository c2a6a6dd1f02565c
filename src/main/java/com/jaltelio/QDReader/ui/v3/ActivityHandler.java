/*
 * Moves tab building onto this handler's looper thread: any message, whatever its what, makes the
 * activity build its tabs from the stored tabList.
 */
package com.jaltelio.QDReader.ui.v3;

import android.os.Handler;
import android.os.Message;

/**
 * Builds the site-type tabs once RecommendListener has stored tabList.
 */
final class ActivityHandler extends Handler {
    final BookStore_SiteType_Activity activity;

    ActivityHandler(BookStore_SiteType_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        BookStore_SiteType_Activity.buildTabs(activity);
    }
}
