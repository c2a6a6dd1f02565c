/*
 * Builds one book item view in code with no layout file, hiding the title bar and keeping the
 * window out of fullscreen.
 */
package com.jaltelio.QDReader.ui;

import android.os.Bundle;

import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.ui.view.BookItemView;

/**
 * Shows one BookItemView for a hard-coded BookItem2 with status 0.
 */
public class TestActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, which is why the view is
        // attached last.
        getWindow().requestFeature(1);
        getWindow().setFlags(2048, 2048);
        getWindow().setSoftInputMode(32);
        BookItem2 bookItem = new BookItem2();
        bookItem.status = 0;
        bookItem.bookName = "呵呵";
        BookItemView view = new BookItemView(this, bookItem);
        view.bind();
        setContentView(view);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
