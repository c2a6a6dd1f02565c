/*
 * Connects pull-to-refresh to a BookStoreBookListView: a refresh calls the owner's loadData, while
 * load-more and pull-start events are left empty and do nothing.
 */
package com.jaltelio.QDReader.ui.v3.view;

import com.jaltelio.QDReader.ui.widget.RefreshListView.OnRefreshListener;

final class RecommendRefreshListener
    implements OnRefreshListener
{

    RecommendRefreshListener(BookStoreBookListView bookstorebooklistview)
    {
        super();
        owner = bookstorebooklistview;
    }

    @Override
    public final void onLoadMore()
    {
    }

    @Override
    public final void onRefresh()
    {
        owner.loadData();
    }

    @Override
    public final void onPullStart()
    {
    }

    final BookStoreBookListView owner;
}
