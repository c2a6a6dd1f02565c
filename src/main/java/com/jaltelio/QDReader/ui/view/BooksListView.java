/*
 * Page view for one shelf group: a pull-to-refresh list, a loading bar and an empty-state panel
 * with a text and a button. startLoading shows the bar and runs LoadBooksTask on a new thread.
 * That task calls loadBooks against the activity's data access and then posts to BooksHandler,
 * which publishes the list on the handler's thread. The helper classes read and write the
 * package-visible fields directly. books is what the adapter shows, while loadedBooks keeps the
 * last loaded set for resetBooks.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.view.View;

import com.jaltelio.QDReader.book.ActivityHelper;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.model.BookShelfHelper;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.widget.RefreshListView.PullToRefreshListView;
import com.jaltelio.QDReader_C151460.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public final class BooksListView extends RelativeLayout
{

    public ShelfListAdapter adapter;
    BaseActivity activity;
    /**
     * Displayed list; it points either at loadedBooks or at a list passed to setBooks.
     */
    ArrayList books;
    BooksViewPage controller;
    /**
     * Assigned by LoadBooksTask only when the group id is -1.
     */
    ArrayList fetchedBooks;
    BookItem group;
    private ActivityHelper helper;
    Handler handler;
    
    /**
     * Written by loadBooks on the loader thread and merged with fetchedBooks by BooksHandler.
     */
    ArrayList loadedBooks;
    TextView emptyText;
    LinearLayout emptyLayout;
    Button emptyButton;
    ProgressBar loadingBar;
    PullToRefreshListView listView;
    int page;

    public BooksListView(Context context, BooksViewPage viewPage, BookItem groupItem)
    {
        super(context);
        page = 0;
        // Created here so it binds to the constructing thread's looper; LoadBooksTask posts
        // message 0 to it.
        handler = new BooksHandler(this);
        controller = viewPage;
        group = groupItem;
        setLayoutParams(new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT));
        // context must be a BaseActivity, or this cast throws ClassCastException.
        activity = ((BaseActivity)context);
        helper = new ActivityHelper(activity);
        RelativeLayout root = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.booksview_list, null);
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loadingBar = ((ProgressBar)root.findViewById(R.id.booksview_list_loading));
        listView = ((PullToRefreshListView)root.findViewById(R.id.localbooklist));
        listView.setRefreshEnabled(true);
        listView.setOnCreateContextMenuListener(new BooksContextMenuListener(this));
        listView.setOnRefreshListener(new BooksRefreshListener(this));
        emptyLayout = ((LinearLayout)root.findViewById(R.id.booksview_list_empty));
        emptyText = ((TextView)root.findViewById(R.id.booksview_list_empty_text));
        emptyButton = ((Button)root.findViewById(R.id.booksview_list_empty_button));
        EmptyButtonClickListener emptyClickListener = new EmptyButtonClickListener(this);
        emptyButton.setOnClickListener(emptyClickListener);
        // With load-more off, BooksRefreshListener.onLoadMore runs only if it is enabled
        // elsewhere.
        listView.setLoadMoreEnabled(false);
    }

    static ActivityHelper getHelper(BooksListView view)
    {
        return view.helper;
    }

    /**
     * Runs on the loader thread and only replaces page and loadedBooks; the UI is updated
     * afterwards by BooksHandler. The user id passed to getBooks is always -1.
     */
    static void loadBooks(BooksListView view)
    {
        view.page = 0;
        ArrayList localArrayList = new ArrayList();
        long userId = -1L;
        // group id -100 stands for all books
        if (view.group.id == -100)
            view.loadedBooks = view.activity.getDataAccess().getAllBooks();
        else
            view.loadedBooks = view.activity.getDataAccess().getBooks(BookShelfHelper.buildBookQuery(view.activity.app, view.group.id, view.controller.sourceType, view.controller.categoryName), userId);
    }

    /**
     * Touches the loading bar, so it belongs on the UI thread; results come back through handler.
     */
    public final void startLoading()
    {
        loadingBar.setVisibility(View.VISIBLE);
        new Thread(new LoadBooksTask(this)).start();
    }

    /**
     * Does nothing until the adapter exists. Source type 0 shows shelf messages and keeps refresh
     * on. Any other source type offers an import button and turns refresh off, and the final check
     * turns it off even when the list is not empty.
     */
    public final void updateEmptyState()
    {
        if (adapter != null)
        {
            listView.setVisibility(View.VISIBLE);
            if (adapter.getCount() == 0)
            {
                emptyLayout.setVisibility(View.VISIBLE);
                if (controller.sourceType == 0)
                {
                    if (group.id == 0)
                        emptyText.setText("您还没有开始看书,去云阅书库看看吧");
                    else
                        emptyText.setText("本书架暂无书籍,去云阅书库看看吧");
                    listView.setRefreshEnabled(true);
                    // Within source type 0 only group -2 gets a button, and
                    // EmptyButtonClickListener sends that case to MainGroupActivity.
                    if (group.id == -2)
                    {
                        emptyButton.setVisibility(View.VISIBLE);
                        emptyButton.setText("查看完本特惠");
                    }
                    else
                    {
                        emptyButton.setVisibility(View.GONE);
                    }
                }
                else
                {
                    emptyButton.setVisibility(View.VISIBLE);
                    emptyButton.setText("导入书籍");
                    emptyText.setText("本书架暂无书籍,请导入本地书籍");
                    listView.setRefreshEnabled(false);
                }
            }
            else
            {
                emptyLayout.setVisibility(View.GONE);
            }
            if (controller.sourceType != 0)
                listView.setRefreshEnabled(false);
        }
    }

    public final void setBooks(ArrayList list)
    {
        books = list;
        notifyAdapter();
        updateEmptyState();
    }

    public final void resetBooks()
    {
        books = loadedBooks;
        notifyAdapter();
        updateEmptyState();
    }

    static void notifyAdapterChanged(BooksListView view)
    {
        view.notifyAdapter();
    }

    private void notifyAdapter()
    {
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills display fields in place. progress is a fraction: 0.4567 becomes 45.67 and, with the
     * 0.00 pattern, "45.67%".
     */
    static void formatBookItem(BookItem2 item)
    {
        float percent = 100.0F * item.progress;
        DecimalFormat format = new DecimalFormat("0.00");
        StringBuilder builder = new StringBuilder(String.valueOf(format.format(percent)));
        item.progressText = builder.append("%").toString();
        if (item.progressText == null)
            item.progressText = "";
        // A null or empty author gets a fixed placeholder name.
        if ((item.author == null) || (item.author.length() <= 0))
            item.author = "佚名";
        // Age in milliseconds is bucketed into minutes, hours, days and 30-day months using
        // integer division. For example, 7,200,000 ms falls in the hour branch and gives 2
        // followed by the hour suffix.
        long age = System.currentTimeMillis() - item.updateTime;
        if (age < 60000L)
        {
            item.timeText = "1分钟以内";
        }
        else if (age < 3600000L)
        {
            long minutes = age / 60000L;
            item.timeText = new StringBuilder(String.valueOf(minutes)).append("分钟前").toString();
        }
        else if (age < 86400000L)
        {
            long hours = age / 3600000L;
            item.timeText = new StringBuilder(String.valueOf(hours)).append("小时前").toString();
        }
        else if (age < 2592000000L)
        {
            long days = age / 86400000L;
            item.timeText = new StringBuilder(String.valueOf(days)).append("天前").toString();
        }
        else
        {
            long months = age / 2592000000L;
            item.timeText = new StringBuilder(String.valueOf(months)).append("月前").toString();
        }
        // An updateTime of 0 clears whatever time text was computed above.
        if (item.updateTime == 0L)
            item.timeText = "";
    }

    public final void setRefreshEnabled(boolean enabled)
    {
        listView.setRefreshEnabled(enabled);
    }

}
