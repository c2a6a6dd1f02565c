/*
 * Connects the list's pull-to-refresh callbacks to the view. Only onRefresh acts, by calling
 * loadData, which requests again only while no ranking data is stored.
 */
package com.jaltelio.QDReader.ui.view;

import com.jaltelio.QDReader.ui.widget.RefreshListView.OnRefreshListener;

final class PaiHangRefreshListener implements OnRefreshListener {
    final BookStorePaiHangView owner;

    PaiHangRefreshListener(BookStorePaiHangView bookStorePaiHangView) {
        owner = bookStorePaiHangView;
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
