/*
 * Pull-to-refresh callback for BookStoreRecommendView: a refresh gesture calls host.loadData(),
 * while pull start and load-more do nothing.
 */
package com.jaltelio.QDReader.ui.v3.view;

import com.jaltelio.QDReader.ui.widget.RefreshListView;

final class RefreshListener
    implements RefreshListView.OnRefreshListener
{

    @Override
    public final void onPullStart()
    {
    }

    @Override
    public final void onRefresh()
    {
        host.loadData();
    }

    @Override
    public final void onLoadMore()
    {
    }

    RefreshListener(BookStoreRecommendView host)
    {
        this.host = host;
    }

    final BookStoreRecommendView host;
}
