/*
 * Refresh listener of BookStoreRecommendView: only a completed pull acts, reloading the page
 * through loadData, while pull start and load-more are ignored.
 */
package com.jaltelio.QDReader.ui.view;

import com.jaltelio.QDReader.ui.widget.RefreshListView.OnRefreshListener;

/**
 * Pull-to-refresh of the recommend page calls loadData, like the other store pages.
 */
final class PullRefreshListener implements OnRefreshListener {
    final BookStoreRecommendView owner;

    PullRefreshListener(BookStoreRecommendView owner) {
        this.owner = owner;
    }

    @Override
    public final void onPullStart() {
    }

    @Override
    public final void onRefresh() {
        owner.loadData();
    }

    @Override
    public final void onLoadMore() {
    }
}
