package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.book.ActivityHelper;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.model.BookShelfHelper;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.widget.RefreshListView.PullToRefreshListView;
import com.jaltelio.QDReader_C151460.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Page view for one shelf group. Books are read on a worker thread, and the results are applied
 * through handler on the thread that built this view.
 */
public final class BooksListView extends RelativeLayout
{

    public ShelfListAdapter adapter;
    BaseActivity activity;
    ArrayList books;
    BooksViewPage controller;
    ArrayList fetchedBooks;
    BookItem group;
    private ActivityHelper helper;
    Handler handler;
    
    ArrayList loadedBooks;
    TextView emptyText;
    LinearLayout emptyLayout;
    Button emptyButton;
    ProgressBar loadingBar;
    PullToRefreshListView listView;
    int page;

    public BooksListView(Context paramContext, BooksViewPage paramBooksViewPage, BookItem paramBookItem)
    {
        super(paramContext);
        page = 0;
        handler = new BooksHandler(this);
        controller = paramBooksViewPage;
        group = paramBookItem;
        setLayoutParams(new android.widget.RelativeLayout.LayoutParams(-1, -1));
        activity = ((BaseActivity)paramContext);
        helper = new ActivityHelper(activity);
        // Inflated without a parent, so the layout root's own params are not used; the next line
        // gives it match-parent params instead.
        RelativeLayout localRelativeLayout = (RelativeLayout)LayoutInflater.from(paramContext).inflate(R.layout.booksview_list, null);
        addView(localRelativeLayout, new LayoutParams(-1, -1));
        loadingBar = ((ProgressBar)localRelativeLayout.findViewById(R.id.booksview_list_loading));
        listView = ((PullToRefreshListView)localRelativeLayout.findViewById(R.id.localbooklist));
        listView.setRefreshEnabled(true);
        listView.setOnCreateContextMenuListener(new BooksContextMenuListener(this));
        listView.setOnRefreshListener(new BooksRefreshListener(this));
        emptyLayout = ((LinearLayout)localRelativeLayout.findViewById(R.id.booksview_list_empty));
        emptyText = ((TextView)localRelativeLayout.findViewById(R.id.booksview_list_empty_text));
        emptyButton = ((Button)localRelativeLayout.findViewById(R.id.booksview_list_empty_button));
        EmptyButtonClickListener ag1 = new EmptyButtonClickListener(this);
        emptyButton.setOnClickListener(ag1);
        // Only pull-to-refresh is offered; load more is switched off when the view is built.
        listView.setLoadMoreEnabled(false);
    }

    static ActivityHelper getHelper(BooksListView paramBooksListView)
    {
        return paramBooksListView.helper;
    }

    /**
     * Runs on the LoadBooksTask thread. It replaces loadedBooks outright, so books merged in by an
     * earlier handler pass are dropped until the next merge.
     */
    static void loadBooks(BooksListView paramBooksListView)
    {
        paramBooksListView.page = 0;
        ArrayList localArrayList = new ArrayList();
        long l = -1L;
        // group id -100 stands for all books
        if (paramBooksListView.group.id == -100)
            paramBooksListView.loadedBooks = paramBooksListView.activity.getDataAccess().getAllBooks();
        else
            paramBooksListView.loadedBooks = paramBooksListView.activity.getDataAccess().getBooks(BookShelfHelper.buildBookQuery(paramBooksListView.activity.app, paramBooksListView.group.id, paramBooksListView.controller.sourceType, paramBooksListView.controller.categoryName), l);
    }

    /**
     * 0 is View.VISIBLE. BooksHandler hides the spinner again once the load result is posted.
     */
    public final void startLoading()
    {
        loadingBar.setVisibility(0);
        new Thread(new LoadBooksTask(this)).start();
    }

    /**
     * Does nothing until the first load result has created the adapter. A sourceType of 0 keeps
     * pull-to-refresh. Any other source shows the import button and turns refresh off.
     */
    public final void updateEmptyState()
    {
        if (adapter != null)
        {
            listView.setVisibility(0);
            if (adapter.getCount() == 0)
            {
                emptyLayout.setVisibility(0);
                if (controller.sourceType == 0)
                {
                    if (group.id == 0)
                        emptyText.setText("您还没有开始看书,去云阅书库看看吧");
                    else
                        emptyText.setText("本书架暂无书籍,去云阅书库看看吧");
                    listView.setRefreshEnabled(true);
                    if (group.id == -2)
                    {
                        emptyButton.setVisibility(0);
                        emptyButton.setText("查看完本特惠");
                    }
                    else
                    {
                        emptyButton.setVisibility(8);
                    }
                }
                else
                {
                    emptyButton.setVisibility(0);
                    emptyButton.setText("导入书籍");
                    emptyText.setText("本书架暂无书籍,请导入本地书籍");
                    listView.setRefreshEnabled(false);
                }
            }
            else
            {
                emptyLayout.setVisibility(8);
            }
            // Applied again outside the empty branch, so a non-empty list from another source also
            // loses pull-to-refresh.
            if (controller.sourceType != 0)
                listView.setRefreshEnabled(false);
        }
    }

    /**
     * Shows a list supplied by the caller without touching loadedBooks. resetBooks switches back
     * to the last loaded list.
     */
    public final void setBooks(ArrayList paramArrayList)
    {
        books = paramArrayList;
        notifyAdapter();
        updateEmptyState();
    }

    public final void resetBooks()
    {
        books = loadedBooks;
        notifyAdapter();
        updateEmptyState();
    }

    static void notifyAdapterChanged(BooksListView paramBooksListView)
    {
        paramBooksListView.notifyAdapter();
    }

    private void notifyAdapter()
    {
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills the display fields of one item in place. For example, progress 0.1234f gives "12.34%",
     * because the pattern always keeps two decimals. A null or empty author is replaced with a
     * placeholder name.
     */
    static void formatBookItem(BookItem2 paramBookItem2)
    {
        float f = 100.0F * paramBookItem2.progress;
        DecimalFormat localDecimalFormat = new DecimalFormat("0.00");
        StringBuilder localStringBuilder1 = new StringBuilder(String.valueOf(localDecimalFormat.format(f)));
        paramBookItem2.progressText = localStringBuilder1.append("%").toString();
        if (paramBookItem2.progressText == null)
            paramBookItem2.progressText = "";
        if ((paramBookItem2.author == null) || (paramBookItem2.author.length() <= 0))
            paramBookItem2.author = "佚名";
        // Age buckets are minutes, hours, days, then 30-day months, and 2592000000 ms is 30 days.
        // Integer division truncates, so an item 90 minutes old (5400000 ms) shows "1小时前".
        long l1 = System.currentTimeMillis() - paramBookItem2.updateTime;
        if (l1 < 60000L)
        {
            paramBookItem2.timeText = "1分钟以内";
        }
        else if (l1 < 3600000L)
        {
            long l5 = l1 / 60000L;
            paramBookItem2.timeText = new StringBuilder(String.valueOf(l5)).append("分钟前").toString();
        }
        else if (l1 < 86400000L)
        {
            long l4 = l1 / 3600000L;
            paramBookItem2.timeText = new StringBuilder(String.valueOf(l4)).append("小时前").toString();
        }
        else if (l1 < 2592000000L)
        {
            long l3 = l1 / 86400000L;
            paramBookItem2.timeText = new StringBuilder(String.valueOf(l3)).append("天前").toString();
        }
        else
        {
            long l2 = l1 / 2592000000L;
            paramBookItem2.timeText = new StringBuilder(String.valueOf(l2)).append("月前").toString();
        }
        // An updateTime of 0 gets an empty time text, which overrides the bucket chosen above.
        if (paramBookItem2.updateTime == 0L)
            paramBookItem2.timeText = "";
    }

    public final void setRefreshEnabled(boolean paramBoolean)
    {
        listView.setRefreshEnabled(paramBoolean);
    }

}
