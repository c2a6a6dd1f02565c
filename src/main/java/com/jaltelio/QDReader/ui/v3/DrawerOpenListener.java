/*
 * Calls loadRecords on every full open, not only the first, so the records are fetched again each
 * time.
 */
package com.jaltelio.QDReader.ui.v3;

import android.widget.SlidingDrawer;

/** Opening the records drawer lists the shake records. */
final class DrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener {
    final ShakeActivity activity;

    DrawerOpenListener(ShakeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDrawerOpened() {
        activity.loadRecords();
    }
}
