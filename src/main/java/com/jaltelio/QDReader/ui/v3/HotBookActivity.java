/*
 * Builds a title bar over one book list that fills the screen; every parameter comes from intent
 * extras, so the same activity serves any list URL.
 */
package com.jaltelio.QDReader.ui.v3;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.v3.view.BookStoreTitleView;
import com.jaltelio.QDReader.ui.view.BookStore_BookList;

/**
 * A paged list of the books at the extra "URL" (a recommend group or a topic), titled by "Title";
 * "Source" names the list for tracking and "description" is shown above it.
 */
public class HotBookActivity extends BaseActivity {
    BookStore_BookList bookList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("Title");
        String source = getIntent().getStringExtra("Source");
        String description = getIntent().getStringExtra("description");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        BookStoreTitleView titleView = new BookStoreTitleView(this);
        titleView.setTitle(title);
        root.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        bookList = new BookStore_BookList(this);
        // Source falls back to HotBook when absent; the title is passed as the second source
        // value.
        bookList.setSource(source == null ? "HotBook" : source, title);
        // A missing URL extra reaches setFooter as null.
        bookList.setFooter(getIntent().getStringExtra("URL"), "pageIndex");
        // The header is added only for a non-empty description, and it is added before loadData.
        if (description != null && description.length() > 0) {
            TextView header = new TextView(this);
            header.setText(description);
            header.setPadding(dpToPx(10F), dpToPx(8F), dpToPx(10F), dpToPx(8F));
            bookList.addHeader(header);
        }
        // Height 0 with weight 1 gives the list all the space below the title.
        root.addView(bookList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1F));
        setContentView(root);
        bookList.loadData(false);
    }
}
