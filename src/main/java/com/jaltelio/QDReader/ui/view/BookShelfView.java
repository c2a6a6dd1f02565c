/*
 * Builds the bookshelf screen: a list of shelf entries backed by BookShelfAdapter, with a footer
 * that holds a manage button and an add button. The owning activity supplies the list through
 * setBookList, which adds the recommend count to entries with id -1 and refreshes the adapter.
 * reload hands a ListUpdateRunnable to the activity's background runner. The add button reads the
 * BooksViewPage given to setBookShelfAdapter, so that call must come before the button is tapped.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.ui.GroupActivity.BooksViewActivity;
import com.jaltelio.QDReader.ui.SortManagerActivity;
import com.jaltelio.QDReader_C151460.R;

import java.util.ArrayList;

public final class BookShelfView extends RelativeLayout implements View.OnClickListener {
    BooksViewActivity activity;
    LayoutInflater inflater;

    private RelativeLayout shelfView;
    private ListView listView;
    private BookShelfAdapter bookShelfAdapter;
    static BookShelfAdapter getBookShelfAdapter(BookShelfView o) { return o.bookShelfAdapter; }
    ArrayList bookList;

    private  BooksViewPage adapter;
    boolean hasLoaded = false;
    boolean tryReadVisible;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that constructs this
     * view.
     */
    Handler handler = new BookShelfHandler(this);

    public BookShelfView(BooksViewActivity activity) {
        super(activity);
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        // Try-read notices are visible unless the stored setting is exactly "0". A missing setting
        // defaults to "1", so the notices show.
        tryReadVisible = !"0".equals(SettingAccess.getSetting(activity.getDataAccess(), "SettingShowTryReadNotice", "1"));

        shelfView = (RelativeLayout) inflater.inflate(R.layout.booksview_activity_shelf, null);
        listView = (ListView) shelfView.findViewById(R.id.categorylist);
        addView(shelfView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        LinearLayout listFooter = (LinearLayout) inflater.inflate(R.layout.booksview_activity_shelf_bottom, null);
        // The footer is added before setAdapter, which older ListView versions require for footer
        // views to appear.
        listView.addFooterView(listFooter);
        //设置listView的尾部，一个是添加书的按钮，一个是管理书籍的按钮
        listFooter.findViewById(R.id.book_shelf_manager).setOnClickListener(this);
        listFooter.findViewById(R.id.book_shelf_add).setOnClickListener(this);

        bookShelfAdapter = new BookShelfAdapter(this);
        listView.setAdapter(bookShelfAdapter);
        listView.setOnItemClickListener(new TryReadItemClickListener(this));
    }
    public final void setBookList(ArrayList bookList) {
        // bookList: 表示的书的列表
        this.bookList = bookList;
        // Entries with id -1 get the recommend count added; the same list passed twice is
        // counted twice.
        for (BookItem bookitem : (ArrayList<BookItem>) this.bookList) {
            if (bookitem.id == -1) {
                bookitem.count += this.activity.getRecommendCount();
            }
        }
        if (bookShelfAdapter != null) { bookShelfAdapter.notifyDataSetChanged(); }
    }

        public final void reload() {
        // reload does no list work itself; the refresh happens in ListUpdateRunnable, run through
        // the activity.
        activity.runInBackground(new ListUpdateRunnable(this));
    }

    //传入一个BooksViewPage的对象
    public final void setBookShelfAdapter(BooksViewPage bookShelfAdapter) {
        this.adapter = bookShelfAdapter;
    }

    @Override
    public final void onClick(View clickView) {
        switch (clickView.getId()) {
            case R.id.book_shelf_manager: {
               Intent intent = new Intent(this.activity, SortManagerActivity.class);
               // Request code 112 lets the activity recognise the sort manager's result in its
               // result callback.
               this.activity.startActivityForResult(intent, 112);
               break;
               }
            case R.id.book_shelf_add:{
                BooksViewPage adapter1 = adapter;
                // The add button acts on the shelf page the pager currently shows, reading
                // currentItem from that page.
                int currentItem = adapter1.pager.getCurrentItem();
                // The bounds check skips pager pages with no matching bookList entry. For example,
                // a pager at index 3 with three books does nothing.
                if (currentItem < adapter1.bookList.size()) {
                    BookItem bookItem = (BookItem) adapter1.bookList.get(adapter1.pager.getCurrentItem());
                    adapter1.openFileBrowser(bookItem.id);
                }
                break;
            }
        }
    }
}
