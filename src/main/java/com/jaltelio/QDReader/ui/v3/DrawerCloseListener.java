/*
 * Undoes the hiding that DrawerScrollListener did when a drag started, once the drawer is fully
 * closed.
 */
package com.jaltelio.QDReader.ui.v3;

import android.view.View;
import android.widget.SlidingDrawer;

/** Closing the records drawer brings the shake picture back. */
final class DrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener {
    final ShakeActivity activity;

    DrawerCloseListener(ShakeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDrawerClosed() {
        activity.shakeImage.setVisibility(View.VISIBLE);
    }
}
