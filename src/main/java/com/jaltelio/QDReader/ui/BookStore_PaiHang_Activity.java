/*
 * Builds a title bar and a BookStoreBookListView for one ranking from the intent, then starts the
 * first load. loadBookList lets callers run a page load on a background thread.
 */
package com.jaltelio.QDReader.ui;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.jaltelio.QDReader.ui.v3.view.BookStoreBookListView;
import com.jaltelio.QDReader.ui.v3.view.BookStoreTitleView;

/**
 * The full, paged list of one ranking: extras "TopId" (int) and "Name".
 */
public class BookStore_PaiHang_Activity extends BaseActivity {
    public int topId;
    BookStoreBookListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing TopId gives 0, which still reaches the list as "0".
        topId = getIntent().getIntExtra("TopId", 0);
        // A missing Name is null and is passed to both setTitle and setTopInfo as null.
        String name = getIntent().getStringExtra("Name");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        BookStoreTitleView titleView = new BookStoreTitleView(this);
        titleView.setTitle(name);
        root.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        listView = new BookStoreBookListView(this);
        listView.setTopInfo(name, String.valueOf(topId));
        listView.setFooterTitle("pageIndex");
        // Height 0 with weight 1 gives the list all the space below the title.
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1F));
        setContentView(root);
        listView.loadData();
    }

    /** Runs a list page load off the UI thread. */
    public final void loadBookList(Runnable task) {
        runInBackground(task);
    }
}
