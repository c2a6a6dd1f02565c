/*
 * init must run before start, stop or setPager, since it creates the list, adapter and image
 * loader they use. dataType, jsonArray and bookList are shared with ScanRecordAdapter and the
 * click listeners, which read whichever source the flag selects. Recommendations arrive from a
 * background fetch through handler, while history is read synchronously in stop. Switching mode
 * refreshes the adapter at once, so until the fetch answers, mode 0 shows whatever jsonArray last
 * held.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.book.ActivityHelper;
import com.jaltelio.QDReader.book.ImageLoader;
import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.ui.GroupActivity.UserCenterActivity;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user centre's list: the profile pager is its header, and the rows are either the books
 * recommended for the user (dataType 0, from the server; start) or the user's reading history
 * (dataType 1, from the database; stop). A row opens the book's page; its add button adds a
 * recommended book to the shelf or opens a history book.
 */
public final class ScanRecordView extends LinearLayout {
    /**
     * Fetched as is, with no query parameters added.
     */
    static final String RECOMMEND_URL = "http://api.reader.example/BookStoreAPI/GetUserRecommend.ashx";
    final UserCenterActivity activity;
    public int state;
    int dataType;
    JSONArray jsonArray;
    ArrayList bookList;
    LayoutInflater inflater;
    boolean noImageMode;
    ListView listView;
    ScanRecordAdapter adapter;
    ImageLoader imageLoader;
    /**
     * Created without a Looper argument, so it uses the Looper of the thread that constructs this
     * view.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A null list, from a failed fetch or a non-zero Result, keeps the previous jsonArray
            // but still refreshes the rows.
            if (msg.obj != null) {
                jsonArray = (JSONArray) msg.obj;
            }
            adapter.notifyDataSetChanged();
        }
    };
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The position comes from the tag set in getView, which already excludes the header.
            int position = (Integer) v.getTag();
            if (dataType == 0) {
                JSONObject book = jsonArray.optJSONObject(position);
                // optString gives empty strings for a missing BookName or AuthorName, and optInt
                // gives 0 for a missing BookId.
                activity.addToBookshelf(book.optInt("BookId"), book.optString("BookName"), book.optString("AuthorName"), false, "UserCenter", "");
            } else {
                // Any dataType other than 0 is treated as history here.
                activity.openBook(((BookItem2) bookList.get(position)).bookId, "UserCenter");
            }
        }
    };

    public ScanRecordView(UserCenterActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public final void init() {
        inflater = LayoutInflater.from(activity);
        imageLoader = new ImageLoader(activity);
        // Read once. Only the exact string "1" turns no-image mode on, unlike the adapter's
        // case-insensitive check of its own setting.
        noImageMode = SettingAccess.getSetting(activity.getDataAccess(), "SettingBookStoreNoImage", "0").equals("1");
        listView = new ListView(activity);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The adapter's rows use inflater, imageLoader and noImageMode, all set above.
        adapter = new ScanRecordAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // onItemClick positions count header views. For example, with the pager as the
                // only header, position 1 is row 0, and a tap on the header gives -1 and opens
                // nothing.
                int index = position - listView.getHeaderViewsCount();
                int bookId = 0;
                if (dataType == 0 && jsonArray != null && index >= 0 && index < jsonArray.length()) {
                    bookId = jsonArray.optJSONObject(index).optInt("BookId");
                } else if (dataType == 1 && bookList != null && index >= 0 && index < bookList.size()) {
                    bookId = ((BookItem2) bookList.get(index)).bookId;
                }
                // bookId stays 0 for taps out of range and for entries with no BookId, so nothing
                // opens.
                if (bookId > 0) {
                    Intent intent = new Intent(activity, ShowBookActivity.class);
                    intent.putExtra("QDBookId", bookId);
                    activity.startActivity(intent);
                }
            }
        });
    }

    public final void setPager(View pager) {
        // Each call adds one more header, and the header count then offsets onItemClick positions.
        listView.addHeaderView(pager);
    }

    public final void start() {
        dataType = 0;
        // The adapter is refreshed at once, so the rows switch source before the fetch answers.
        adapter.notifyDataSetChanged();
        activity.runInBackground(new Runnable() {
            public void run() {
                JSONObject json = new ActivityHelper(activity).fetchJson(RECOMMEND_URL, "UTF-8");
                // Only Result 0 yields the Data array. A null answer, or any other Result (a
                // missing one counts as -1), sends null.
                JSONArray list = json != null && json.optInt("Result", -1) == 0 ? json.optJSONArray("Data") : null;
                // The array travels in obj; handleMessage does not check what.
                handler.sendMessage(handler.obtainMessage(0, list));
            }
        });
    }

    public final void stop() {
        dataType = 1;
        // The signed-in uid is compared with each book's userId below.
        long userId = activity.app.getUid();
        // Books read at least once and without Status -1, newest reading first.
        ArrayList books = activity.getDataAccess().getBooks("LastReadTime > 0 and Status <> -1 order by LastReadTime desc", -1L);
        // A fresh list is built on each call, so repeated stop calls never duplicate rows.
        bookList = new ArrayList();
        for (int i = 0; books != null && i < books.size(); i++) {
            BookItem2 book = (BookItem2) books.get(i);
            // Keeps the signed-in user's books and every book whose source differs from the
            // compared value. Because equals is called on the literal, a null source counts as
            // different and is kept.
            if (book.userId == userId || !"qd".equals(book.source)) {
                bookList.add(book);
            }
        }
        adapter.notifyDataSetChanged();
    }

    static ImageLoader getImageLoader(ScanRecordView view) {
        // Gives ScanRecordAdapter the loader created in init.
        return view.imageLoader;
    }
}
