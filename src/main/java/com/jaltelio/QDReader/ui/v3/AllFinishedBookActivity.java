/*
 * Lays out a title bar, a filter toggle, the filter panel and a book list that fills the rest of
 * the screen. The panel and this activity share one BookFilter. showList reads its categoryId,
 * countId and unitTypeId to build the list's query, so each call replaces the list with a fresh
 * one for the current choices.
 */
package com.jaltelio.QDReader.ui.v3;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.v3.view.BookFilter;
import com.jaltelio.QDReader.ui.v3.view.BookStoreTitleView;
import com.jaltelio.QDReader.ui.v3.view.CompleteFilterPopView;
import com.jaltelio.QDReader.ui.view.BookStore_BookList;

/**
 * All finished books, paged, narrowed by CompleteFilterPopView: category and word count (or unit
 * count when showBookCount is set instead).
 */
public class AllFinishedBookActivity extends BaseActivity {
    static final String LIST_URL = "http://api.bookstore.example/BookStoreAPIV2/GetBookChannel.ashx?cId=-1&action=5";
    public boolean showBookCount = false;
    public boolean showWordCount = true;
    BookFilter filter;
    CompleteFilterPopView filterView;
    BookStore_BookList bookList;
    LinearLayout root;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        BookStoreTitleView titleView = new BookStoreTitleView(this);
        titleView.setTitle("全部完本");
        root.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView filterButton = new TextView(this);
        filterButton.setText("筛选条件");
        filterButton.setPadding(dpToPx(10F), dpToPx(8F), dpToPx(10F), dpToPx(8F));
        filterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Toggles only between VISIBLE and GONE; any other state, such as INVISIBLE,
                // becomes VISIBLE.
                filterView.setVisibility(filterView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        root.addView(filterButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        filter = new BookFilter(this);
        filterView = new CompleteFilterPopView(this, filter);
        root.addView(filterView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        // The first list uses whatever values BookFilter starts with, before the user touches the
        // panel.
        showList();
    }

    /** Closes the filter panel and lists the finished books of the current filter. */
    public final void showList() {
        filterView.setVisibility(View.GONE);
        // The old list view is dropped rather than reused, so no earlier pages or state carry over
        // into the new query.
        if (bookList != null)
            root.removeView(bookList);
        bookList = new BookStore_BookList(this);
        bookList.setSource("AllFinishedBook", "AllFinishedBook");
        // Example: categoryId 3, countId 2 and unitTypeId 0 give a URL ending in
        // &category=3&words=2&unit=0.
        bookList.setFooter(LIST_URL + "&category=" + filter.categoryId + "&words=" + filter.countId + "&unit=" + filter.unitTypeId, "pageIndex");
        // Height 0 with weight 1 lets the list take all the space left below the panel.
        root.addView(bookList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1F));
        bookList.loadData(true);
    }
}
