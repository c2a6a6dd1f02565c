/*
 * Pull-to-refresh callbacks for a BooksListView. Starting a pull shows a toast. A finished refresh
 * asks the BooksViewPage controller to refresh its data, shows a completion toast and logs a
 * SyncBookCase event with the group id and the app's user id. Load-more asks the controller to
 * reload books.
 */
package com.jaltelio.QDReader.ui.view;

import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.ui.widget.RefreshListView.OnRefreshListener;

final class BooksRefreshListener
    implements OnRefreshListener
{

    final BooksListView outer;

    BooksRefreshListener(BooksListView ac1)
    {
        super();
        outer = ac1;
    }

    @Override
    public final void onPullStart()
    {
        outer.activity.toast.showMessage(outer.activity, "开始更新", 0);
    }

    @Override
    public final void onRefresh()
    {
        // The controller refresh is called here, and the completion toast follows right after it
        // returns.
        outer.controller.refreshActivityData();
        outer.activity.toast.showMessage(outer.activity, "作品更新信息获取完毕", 0);
        outer.activity.trackEvent("", "", "", "SyncBookCase", String.valueOf(outer.group.id),
                String.valueOf(outer.activity.app.getUid()));
    }

    @Override
    public final void onLoadMore()
    {
        BooksViewPage page = outer.controller;
        BookItem group = outer.group;
        page.reloadBooks();
    }
}
