package com.jaltelio.QDReader.ui.view;

import android.os.Message;

import com.jaltelio.QDReader.ui.widget.RefreshListView;

import org.json.JSONObject;

final class BookListRefreshListener implements RefreshListView.OnRefreshListener {
    final BookStore_BookList bookList;

    BookListRefreshListener(BookStore_BookList bookStoreBookList) {
        this.bookList = bookStoreBookList;
    }

    /**
     * Fetches the base url again off the UI thread and posts the result to the UI handler as what 1
     * with arg1 1. pageIndex is reset to 1 before the post.
     */
    @Override
    public final void onRefresh() {
        bookList.refreshing = true;
        bookList.activity.runInBackground(new Runnable() {
            public void run() {
        JSONObject json = bookList.dataLoader.getJson(
                com.jaltelio.QDReader.support.UrlUtil.encodeUrl(bookList.url),
                "UTF-8");
        bookList.pageIndex = 1;
        Message message = new Message();
        message.what = 1;
        message.obj = json;
        message.arg1 = 1;
        bookList.uiHandler.sendMessage(message);
            }
        });
    }

    /**
     * Pull start and load-more do nothing; only a released pull starts a fetch.
     */
    @Override
    public final void onPullStart() {
    }

    @Override
    public final void onLoadMore() {
    }
}
