/*
 * Watches only the channel list's scroll state; scroll positions are not used.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.widget.AbsListView;

/**
 * A scroll of the channel list closes its add/read menu.
 */
final class ChannelScrollListener implements AbsListView.OnScrollListener {
    final ChannelBookListView owner;

    ChannelScrollListener(ChannelBookListView owner) {
        this.owner = owner;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Both a touch scroll and a fling count, so the menu closes as soon as movement starts
        // rather than when it stops.
        if (scrollState != SCROLL_STATE_IDLE)
            owner.dismissMenu();
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
