/*
 * Lays out a title, a filter toggle with a red dot, the FilterView panel and a result list. The
 * SearchCondition holds the dot and is shared with the panel. showResults takes a query string for
 * the conditions and either appends it to the channel URL for a new list or returns it to the
 * caller. How the activity was started decides whether the panel opens first or a search runs at
 * once.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.v3.view.BookStoreTitleView;
import com.jaltelio.QDReader.ui.view.BookStore_BookList;
import com.jaltelio.QDReader.ui.view.FilterView;
import com.jaltelio.QDReader.ui.view.SearchCondition;

/**
 * Books picked by conditions (FilterView). Extras: IsYuncheng (1 = yuncheng conditions),
 * channelId/channelName (a category), type/name/value (one preset condition), GoToFilter (open the
 * conditions first). Started for a result (search), it returns the conditions as "RequestUrl".
 */
public class FilterActivity extends BaseActivity {
    static final String LIST_URL = "http://api.bookstore.example/BookStoreAPIV2/GetBookChannel.ashx?cId=";
    public int filterMode;
    int channelId;
    String title;
    SearchCondition condition;
    FilterView filterView;
    BookStore_BookList bookList;
    LinearLayout root;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        filterMode = intent.getIntExtra("IsYuncheng", 0);
        // Defaults to -1 when the extra is absent, and that value goes straight into the list URL.
        channelId = intent.getIntExtra("channelId", -1);
        // The title is taken from channelName, then name, then a default; because hasExtra is
        // checked, an extra that is present but null still wins.
        title = intent.hasExtra("channelName") ? intent.getStringExtra("channelName") : intent.hasExtra("name") ? intent.getStringExtra("name") : "筛选";
        condition = new SearchCondition(this);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        BookStoreTitleView titleView = new BookStoreTitleView(this);
        titleView.setTitle(title);
        root.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout bar = new LinearLayout(this);
        TextView filterButton = new TextView(this);
        filterButton.setText("筛选条件");
        filterButton.setPadding(dpToPx(10F), dpToPx(8F), dpToPx(4F), dpToPx(8F));
        filterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                filterView.setVisibility(filterView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        bar.addView(filterButton);
        TextView indicator = new TextView(this);
        indicator.setText("●");
        indicator.setTextColor(0xffff0000);
        indicator.setVisibility(View.GONE);
        // The condition holds the dot view and decides when to show it; it starts out GONE.
        condition.indicatorView = indicator;
        bar.addView(indicator);
        root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        filterView = new FilterView(this, condition);
        root.addView(filterView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        // type is read as an int extra (0 if absent) and passed on as a decimal string, so 3
        // becomes "3".
        if (intent.hasExtra("type"))
            condition.select(String.valueOf(intent.getIntExtra("type", 0)), intent.getStringExtra("name"), intent.getStringExtra("value"));
        // When opened for a result or with GoToFilter, the panel is shown and no list is loaded
        // here; otherwise applySearch is called at once.
        if (getCallingActivity() != null || intent.hasExtra("GoToFilter"))
            filterView.setVisibility(View.VISIBLE);
        else
            condition.applySearch();
    }

    /** Shows the books of the query's conditions, or hands the query back to the caller. */
    public final void showResults(String query) {
        // For a caller, the query is returned as RequestUrl and the screen closes without ever
        // loading a list.
        if (getCallingActivity() != null) {
            setResult(RESULT_OK, new Intent().putExtra("RequestUrl", query));
            finish();
            return;
        }
        filterView.setVisibility(View.GONE);
        if (bookList != null)
            root.removeView(bookList);
        bookList = new BookStore_BookList(this);
        bookList.setSource("FilterActivity", title);
        // Example: channelId 5 and query "&a=1" give the base URL followed by 5&a=1, so the query
        // must carry its own & separators.
        bookList.setFooter(LIST_URL + channelId + query, "pageIndex");
        root.addView(bookList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1F));
        bookList.loadData(true);
    }
}
