package com.jaltelio.QDReader.ui.v3;

import android.os.Bundle;

import com.jaltelio.QDReader.ui.BaseActivity;

/** The book detail screen (extra "QDBookId"): hosts BookDetailView, BookDirectoryView and BookForumView. */
public class ShowBookActivity extends BaseActivity {
    public int bookId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bookId = getIntent().getIntExtra("QDBookId", 0);
    }
}
