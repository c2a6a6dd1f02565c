/*
 * Uses INVISIBLE rather than GONE, so the picture keeps its space and the layout does not shift
 * during the drag; ending a scroll does nothing, which leaves DrawerCloseListener to show the
 * picture again.
 */
package com.jaltelio.QDReader.ui.v3;

import android.view.View;
import android.widget.SlidingDrawer;

/** While the drawer is dragged the shake picture hides, so the records show over a clear screen. */
final class DrawerScrollListener implements SlidingDrawer.OnDrawerScrollListener {
    final ShakeActivity activity;

    DrawerScrollListener(ShakeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollStarted() {
        activity.shakeImage.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onScrollEnded() {
    }
}
