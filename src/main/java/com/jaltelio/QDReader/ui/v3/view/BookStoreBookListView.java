/*
 * Shows a paged list of ranked books inside a pull-to-refresh list, and is built from a layout
 * inflated inside a RelativeLayout. loadData resets paging to page 1 and builds the request URL
 * from the hosting activity's topId. It hands a BookListLoadTask to the activity's loadBookList,
 * but only while no books are held yet. loadNextPage moves to the following page and queues a
 * NextPageTask. refreshList pushes the shared jsonData to the optional callback, adds the ad
 * header and adapter once, and shows the empty view when the first page has no books.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.view.Gravity;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.listener.BookListLoadListener;
import com.jaltelio.QDReader.ui.BookStore_PaiHang_Activity;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;
import com.jaltelio.QDReader.ui.view.AdView;
import com.jaltelio.QDReader.ui.widget.RefreshListView.PullToRefreshListView;
import com.jaltelio.QDReader_C151460.R;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BookStoreBookListView extends RelativeLayout implements BookListLoadListener
{
    TextView emptyView;
    String footerTitle;
    TextView footerName;
    public boolean refreshing;
    String topId;
    String topName;
    String topUrl;
    SimpleDateFormat dateFormat;
    public TextView actionText;
    LinearLayout contentView;
    BookStoreListAdapter listAdapter;
    public com.jaltelio.QDReader.ui.textread.BookListDataLoader dataLoader;
    private com.jaltelio.QDReader.book.BookListRequest presenter;
    public JsonCallback jsonCallback;
    /** Footer view added below the list when a footer title is set */
    LinearLayout footerView;
    /** Hold the current book store activity */
    BookStore_PaiHang_Activity activity;
    LayoutInflater inflater;
    /** Current page index */
    int pageIndex;
    PullToRefreshListView listView;
    /** The URL for refresh */
    String requestUrl;
    JSONObject jsonData;
    JSONArray booksArray;
    /** Whether no image in the view */
    boolean noImageMode;
    PopupWindow menuPopup;
    com.jaltelio.QDReader.book.ActivityHelper activityHelper;
    private CommonMarker marker;
    Handler handler;
    View.OnClickListener tagClickListener;
    View.OnClickListener menuClickListener;
    /** marks whether should show empty view if data is empty */
    boolean emptyViewEnabled;
    public boolean loadingMore;
    public boolean hasFooter;
    public boolean scrolling;
    public boolean autoLoad;
    boolean isFinished;

    /**
     * The context must be a BookStore_PaiHang_Activity, because the constructor casts it and a
     * ClassCastException is thrown otherwise; the activity drives loading, sizing and navigation.
     */
    public BookStoreBookListView(Context context)
    {
        super(context);
        loadingMore = false;
        refreshing = false;
        hasFooter = false;
        scrolling = false;
        autoLoad = true;
        handler = new MoreListHandler(this);
        tagClickListener = new ViewTagClickListener(this);
        menuClickListener = new BookItemClickListener(this);
        activity = ((BookStore_PaiHang_Activity)context);
        emptyViewEnabled = true;
        presenter = new com.jaltelio.QDReader.book.BookListRequest(activity);
        dataLoader = new com.jaltelio.QDReader.ui.textread.BookListDataLoader(activity);
        inflater = LayoutInflater.from(activity);
        contentView = ((LinearLayout)inflater.inflate(R.layout.bookstore_booklist, null));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(contentView, params);
        listView = ((PullToRefreshListView)contentView.findViewById(R.id.lstBooklist));
        emptyView = ((TextView)contentView.findViewById(R.id.txtEmpty));
        actionText = ((TextView)contentView.findViewById(R.id.current_action));
        // Appends the activity's daily quote below the layout's existing action text.
        actionText.setText(actionText.getText() + "\n" + activity.getDailyQuote());
        // Starts with the layout's first child visible and its second child hidden.
        contentView.getChildAt(0).setVisibility(View.VISIBLE);
        contentView.getChildAt(1).setVisibility(View.GONE);
        // The pattern "kk" gives hours 1 to 24, so midnight prints as 24:00 rather than 00:00.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm");
        listView.setOnItemClickListener(new BookHeaderItemClickListener(this));
        listView.setOnScrollListener(new BookListScrollListener(this));
        listView.setOnTouchListener(new OverlayTouchListener(this));
        listView.setOnRefreshListener(new RecommendRefreshListener(this));
    }

    /**
     * Static accessors let the package's helper classes read the private presenter and marker.
     */
    static com.jaltelio.QDReader.book.BookListRequest getPresenter(BookStoreBookListView view)
    {
        return view.presenter;
    }

    static CommonMarker getMarker(BookStoreBookListView view)
    {
        return view.marker;
    }

    public final void setTopInfo(String name, String url)
    {
        topName = name;
        topUrl = url;
    }

    /**
     * A null or empty title leaves the footer untouched; every non-empty call inflates and adds a
     * new footer view whose clicks go to LoadingClickListener2.
     */
    public final void setFooterTitle(String title)
    {
        footerTitle = title;
        if ((footerTitle != null) && (footerTitle.length() > 0))
        {
            LoadingClickListener2 footerClickListener = new LoadingClickListener2(this);
            footerView = ((LinearLayout)inflater.inflate(R.layout.bookstore_booklist_footer, null));
            listView.addFooterView(footerView);
            footerView.setOnClickListener(footerClickListener);
            footerName = ((TextView)footerView.findViewById(R.id.bookstore_booklist_footer_name));
        }
    }

    @Override
    public final void loadData()
    {
        emptyView.setVisibility(View.GONE);
        // The helper is created on the first load and reused by later loads.
        if (activityHelper == null)
            activityHelper = new com.jaltelio.QDReader.book.ActivityHelper(activity);
        // Paging is one-based: each load restarts at page 1, and loadNextPage counts up from
        // there.
        pageIndex = 1;
        // No-image mode is on only when the stored setting equals "1", ignoring case; a missing
        // setting falls back to "0", which means images are shown.
        if (SettingAccess.getSetting(activity.getDataAccess(), "SettingBookStoreNoImage", "0").equalsIgnoreCase("1"))
            noImageMode = true;
        else
            noImageMode = false;
        StringBuilder urlBuilder = new StringBuilder("http://mobile-api.example/BookStoreAPI/GetTopBooks.ashx?TopId=");
        requestUrl = urlBuilder.append(activity.topId).toString();
        // Once booksArray holds data, later calls still reset the page, the mode and the URL, but
        // they start no new request.
        if (booksArray == null)
        {
            activity.loadBookList(new BookListLoadTask(this));
            // Splits the request URL into page name and query; the results are not used
            if (requestUrl.indexOf("?") >= 0)
            {
                requestUrl.substring(requestUrl.lastIndexOf("/") + 1, requestUrl.indexOf("?"));
                requestUrl.substring(requestUrl.indexOf("?") + 1, requestUrl.length());
            }
            else
            {
                requestUrl.substring(requestUrl.lastIndexOf("/") + 1, requestUrl.length());
            }
        }
    }

    /**
     * The index is raised before the task is queued, so right after loadData the first call moves
     * from page 1 to page 2; nothing here checks loadingMore.
     */
    public final void loadNextPage()
    {
        emptyView.setVisibility(View.GONE);
        pageIndex = (1 + pageIndex);
        activity.loadBookList(new NextPageTask(this));
    }

    public final void refreshList()
    {
        // The callback is optional and receives jsonData as it stands, which may still be null.
        if (jsonCallback != null)
            jsonCallback.onJsonLoaded(jsonData);
        // The ad header is added only while the list has no header, so repeated refreshes do not
        // stack ads.
        if (listView.getHeaderViewsCount() == 0)
        {
            AdView adView = new AdView(activity, topId);
            adView.loadAd();
            listView.addHeaderView(adView);
        }
        // One adapter is created and kept; later refreshes only notify it.
        if (listAdapter == null)
        {
            listAdapter = new BookStoreListAdapter(this);
            listView.setAdapter(listAdapter);
        }
        listAdapter.notifyDataSetChanged();
        // The empty view needs all three conditions. For example, page 2 with an empty array
        // leaves the list as it was, while page 1 with a null array hides the list.
        if (emptyViewEnabled)
            if ((pageIndex == 1) || (pageIndex == 0))
                if ((booksArray == null) || (booksArray.length() == 0))
                {
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
    }

    /**
     * Opens the reader screen, passing the id as an int extra named "QDBookId".
     */
    public final void openBook(int bookId)
    {
        Intent intent = new Intent();
        intent.putExtra("QDBookId", bookId);
        intent.setClass(activity, ShowBookActivity.class);
        activity.startActivity(intent);
    }

    public final void showItemMenu(View anchor, int position)
    {
        View menuView = inflater.inflate(R.layout.recomend_item_menu, null);
        TextView addBookText = (TextView)menuView.findViewById(R.id.add_book);
        TextView openText = (TextView)menuView.findViewById(R.id.open_to_read);
        // Both menu items carry the row position as their tag, so the shared menuClickListener can
        // tell which book was chosen.
        addBookText.setTag(Integer.valueOf(position));
        openText.setTag(Integer.valueOf(position));
        addBookText.setOnClickListener(menuClickListener);
        openText.setOnClickListener(menuClickListener);
        menuPopup = new PopupWindow(menuView);
        PopupWindow localPopupWindow1 = menuPopup;
        // The popup is sized at 90 by 100 in the activity's dp units.
        int width = activity.dp(90.0F);
        localPopupWindow1.setWidth(width);
        PopupWindow localPopupWindow2 = menuPopup;
        int height = activity.dp(100.0F);
        localPopupWindow2.setHeight(height);
        menuPopup.setFocusable(true);
        menuPopup.setTouchable(true);
        menuPopup.setOutsideTouchable(true);
        menuPopup.setAnimationStyle(R.style.PopupAnimationAlpha);
        // A background drawable is set so that touches outside this outside-touchable popup can
        // dismiss it.
        menuPopup.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        try
        {
            PopupWindow localPopupWindow3 = menuPopup;
            PullToRefreshListView parent = listView;
            // Places the popup to the left of and below the anchor's top-left corner in window
            // coordinates; for example, an anchor at (200, 400) with dp values of 100 and 60 puts
            // it at (100, 460).
            int x = location[0] - activity.dp(50.0F);
            int y = location[1] + activity.dp(30.0F);
            localPopupWindow3.showAtLocation(parent, Gravity.LEFT | Gravity.TOP, x, y);
            menuPopup.update();
            return;
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Before any menu has been created this does nothing.
     */
    public final void dismissMenu()
    {
        if (menuPopup != null)
            menuPopup.dismiss();
    }
}
