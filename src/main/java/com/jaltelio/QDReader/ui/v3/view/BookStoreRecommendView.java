/*
 * Shows a book store channel page as a pull-to-refresh list with a banner gallery header and a
 * "back to top" footer. loadData starts a background FetchJsonTask the first time, while
 * groupArray is still empty. bindGroupList turns groupArray into BookModel lists and records where
 * groups begin. bindBanner fills the gallery from bannerArray. These static binders take the view
 * as an argument. Helper classes built in the constructor (handler, adapters, listeners) get this
 * view and read or update its package-visible fields directly; the static getters expose its
 * private ones.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.view.Gravity;

import com.jaltelio.QDReader.listener.BookListLoadListener;
import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.book.ActivityHelper;
import com.jaltelio.QDReader.book.BookListRequest;
import com.jaltelio.QDReader.model.BookModel;
import com.jaltelio.QDReader.ui.textread.BookListDataLoader;
import com.jaltelio.QDReader.ui.v3.BookStore_SiteType_Activity;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;
import com.jaltelio.QDReader.ui.widget.RefreshListView.PullToRefreshListView;
import com.jaltelio.QDReader.ui.widget.SmoothGallery;
import com.jaltelio.QDReader_C151460.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BookStoreRecommendView extends RelativeLayout
	implements BookListLoadListener
{
    /**
     * 当前分组所有banner
     */
    JSONArray bannerArray;
    /**
     * Set to bannerArray's length by bindBanner, and only when at least one banner exists.
     */
    int bannerCount;
    public TextView actionText;
    int currentPosition;
    /**
     * galleryView 所用adapter
     */
    RecommendGalleryAdapter recommendAdapter;
    JSONArray groupArray;
    /**
     * 当前分组中推荐的图书
     */
    ArrayList<BookModel> featuredBooks;
    /**
     * 当前分组中所有图书
     */
    ArrayList allBooks;
    SiteTypeListAdapter groupAdapter;
    /**
     * Handed to listener.onJsonLoaded at the start of every bindGroupList call.
     */
    JSONObject currentJson;
    /**
     * Scratch slot reused for each item during bindGroupList; afterwards it holds the last item.
     */
    JSONObject currentJsonItem;
    /**
     * Index in groupArray of the first book of the second group. 0 means not found yet, which
     * cannot clash with a real value because a change is only detected from index 1 on.
     */
    int secondGroupIndex;
    /**
     * Index of the first book of the third group, with the same 0-means-unset rule.
     */
    int thirdGroupIndex;
    /**
     * Counts GroupId changes between neighbouring items while binding; it decides which
     * group-start index gets set.
     */
    int groupChangeCount;
    Handler handler;
    ArrayList groupBooks;
    ActivityHelper activityHelper;
    /**
     * Scratch BookModel rebuilt for each item during bindGroupList.
     */
    BookModel currentBook;
    BookModel selectedBook;
    ArrayList groupItems;
    public BookListDataLoader dataLoader;
    RelativeLayout rootLayout;
    PullToRefreshListView listView;
    /**
     * 推荐banner对应的list中的第一个header
     */
    View headerView;
    public SmoothGallery galleryView;
    /**
     * 图片小圆点
     */
    private ImageView pointImage;
    String requestUrl;
    PopupWindow popupWindow;
    BookStore_SiteType_Activity activity;
    public JsonCallback listener;
    private BookListRequest bookListRequest;

    /**
     * Static accessors like this let helper classes that hold the view reach its private fields.
     */
    static BookListRequest getBookListRequest(BookStoreRecommendView view)
    {
        return view.bookListRequest;
    }

    static ImageView getPointImage(BookStoreRecommendView view)
    {
        return view.pointImage;
    }

    public BookStoreRecommendView(Context context, ViewPager viewPager)
    {
        super(context);
        bannerCount = 0;
        currentPosition = 0;
        featuredBooks = new ArrayList<BookModel>();
        allBooks = new ArrayList();
        currentJsonItem = null;
        secondGroupIndex = 0;
        thirdGroupIndex = 0;
        groupChangeCount = 0;
        handler = new RecommendHandler(this);
        groupBooks = new ArrayList();
        groupItems = new ArrayList();
        selectedBook = null;
        menuClickListener = new TagClickListener(this);
        itemClickListener = new RecommendItemClickListener(this);
        bookClickListener = new HotBookClickListener(this);
        chapterClickListener = new ChapterClickStatListener(this);
        // The cast requires the context to be a BookStore_SiteType_Activity; any other Context
        // throws ClassCastException here.
        activity = (BookStore_SiteType_Activity)context;
        bookListRequest = new BookListRequest(activity);
        dataLoader = new BookListDataLoader(activity);
        BookListDataLoader loader = dataLoader;
        inflater = LayoutInflater.from(activity);
        rootLayout = (RelativeLayout)inflater.inflate(R.layout.bookstore_recommend_layout, null);
        android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(rootLayout, layoutParams);
        loadingLayout = (LinearLayout)rootLayout.findViewById(R.id.bookstore_loading);
        loadingLayout.setVisibility(View.VISIBLE);
        actionText = (TextView)rootLayout.findViewById(R.id.current_action);
        // Keeps the layout's own text and adds a line break plus the activity's loading hint below
        // it.
        actionText.setText(
                (new StringBuilder(String.valueOf(actionText.getText().toString())))
                .append("\n").append(activity.getLoadingHint()).toString());
        listView = (PullToRefreshListView)rootLayout.findViewById(R.id.lstRecommendlist);
        
        headerView = (LinearLayout)inflater.inflate(R.layout.bookstore_sitetype_gallery, null);
        galleryView = (SmoothGallery)headerView.findViewById(R.id.myGallery);
        // The gallery gets both the outer ViewPager and the list it sits in.
        galleryView.setViewPager(viewPager);
        galleryView.setListView(listView);
        pointImage = (ImageView)headerView.findViewById(R.id.point);
        // The header (gallery plus dot indicator) and the footer are added now, and the list
        // adapter is only attached later in bindGroupList.
        listView.addHeaderView(headerView);
        loading = false;
        /**
         * 自定义最后的底部 
         */
        View view = inflater.inflate(R.layout.bookstore_recomend_footer, null);
        footerView = (LinearLayout)view;
        listView.addFooterView(footerView);
        toTopText = (TextView)footerView.findViewById(R.id.to_top);
        // Stays hidden until bindGroupList has bound at least one book.
        footerView.setVisibility(View.INVISIBLE);
        galleryView.setOnItemClickListener(new BookJsonItemClickListener(this));
        galleryView.setOnItemSelectedListener(new ItemSelectedListener(this));
        footerView.setOnClickListener(new ResetSelectionClickListener(this));
        listView.setOnRefreshListener(new RefreshListener(this));
    }

    boolean loading;
    LinearLayout loadingLayout;
    boolean noImageMode;
    TextView toTopText;
    private View.OnClickListener menuClickListener;
    LayoutInflater inflater;
    LinearLayout footerView;
    View.OnClickListener itemClickListener;
    
    private View.OnClickListener bookClickListener;
    
    View.OnClickListener chapterClickListener;

    /**
     * 根据分组数据填充图书列表
     */
    static void bindGroupList(BookStoreRecommendView view)
    {
        // The listener is told first, even when groupArray is null.
        if (view.listener != null)
        {
            view.listener.onJsonLoaded(view.currentJson);
        }
        view.loadingLayout.setVisibility(View.GONE);
        view.listView.setVisibility(View.VISIBLE);
        // With a null groupArray only the loading layout is hidden and the list shown; no books
        // are bound.
        if (view.groupArray != null)
        {
            // Both lists are cleared so that binding again does not duplicate books.
            view.allBooks.clear();
            view.featuredBooks.clear();
            for (int i = 0; i < view.groupArray.length(); i++)
            {
                view.currentJsonItem = view.groupArray.optJSONObject(i);
                view.currentBook = new BookModel();
                view.currentBook.bookId = view.currentJsonItem.optInt("BookId");
                view.currentBook.bookName = view.currentJsonItem.optString("BookName");
                view.currentBook.description = view.currentJsonItem.optString("Description");
                view.currentBook.groupId = view.currentJsonItem.optInt("GroupId");
                view.currentBook.groupName = view.currentJsonItem.optString("GroupName");
                view.currentBook.orderIdEx = view.currentJsonItem.optInt("OrderIdEx");
                view.currentBook.isShowCover = view.currentJsonItem.optInt("IsShowCover");
                view.currentBook.categoryName = view.currentJsonItem.optString("CategoryName");
                view.currentBook.authorName = view.currentJsonItem.optString("AuthorName");
                view.allBooks.add(view.currentBook);
                // Only OrderIdEx exactly 1 also puts the book in featuredBooks; it stays in
                // allBooks as well.
                if (view.currentJsonItem.optInt("OrderIdEx") == 1)
                {
                    view.featuredBooks.add(view.currentBook);
                }
                // 与上一条的分组不同时计为一次分组切换
                if (i > 0 && view.groupArray.optJSONObject(i - 1).optInt("GroupId")
                        != view.currentBook.groupId)
                {
                    view.groupChangeCount++;
                }
                // Example: GroupIds 5,5,7,7,9 give changes at indices 2 and 4, so secondGroupIndex
                // becomes 2 and thirdGroupIndex 4; later changes only raise groupChangeCount.
                if (view.groupChangeCount == 1 && view.secondGroupIndex == 0)
                {
                    view.secondGroupIndex = i;
                    String s = "set sencond:" + view.secondGroupIndex;
                }
                if (view.groupChangeCount == 2 && view.thirdGroupIndex == 0)
                {
                    view.thirdGroupIndex = i;
                    String s = "set third:" + view.thirdGroupIndex;
                }
                // The adapter is created and attached with the first book. For an empty array it
                // never is, and the footer stays hidden.
                if (view.groupAdapter == null)
                {
                    view.groupAdapter = new SiteTypeListAdapter(view);
                    view.listView.setAdapter(view.groupAdapter);
                }
                view.groupAdapter.notifyDataSetChanged();
                view.footerView.setVisibility(View.VISIBLE);
                view.toTopText.setVisibility(View.VISIBLE);
                view.toTopText.setText("回到顶部");
            }
            return;
        }
    }

    /**
     * 显示头部的banner图片及小圆点
     */
    static void bindBanner(BookStoreRecommendView view)
    {
        // The header is shown and the adapter notified even when bannerArray is null or empty.
        view.headerView.setVisibility(View.VISIBLE);
        if (view.recommendAdapter == null)
        {
            view.recommendAdapter = new RecommendGalleryAdapter(view);
            view.galleryView.setAdapter(view.recommendAdapter);
        }
        view.recommendAdapter.notifyDataSetChanged();
        if (view.bannerArray != null && view.bannerArray.length() > 0)
        {
            view.bannerCount = view.bannerArray.length();
            // The dot indicator is drawn only while item 0 is selected: 20dp sized, one entry per
            // banner, with index 0 passed as current.
            if (view.galleryView.getSelectedItemPosition() == 0)
            {
                view.pointImage.setImageBitmap(view.activity.createIndicatorBitmap(view.activity.dpToPx(20F),
                        view.bannerArray.length(), 0));
            }
        }
    }

    /**
     * i is the book id, passed to ShowBookActivity as the "QDBookId" extra.
     */
    public final void openBookDetail(int i)
    {
        Intent intent = new Intent();
        intent.putExtra("QDBookId", i);
        intent.setClass(activity, ShowBookActivity.class);
        activity.startActivity(intent);
    }


    @Override
    public final void loadData()
    {
        // Created on the first call and reused after that.
        if (activityHelper == null)
        {
            activityHelper = new ActivityHelper(activity);
        }
        // Fetching happens only while groupArray is null; once data is there, further calls do
        // nothing.
        if (groupArray == null)
        {
            String s = SettingAccess.getSetting(activity.getDataAccess(), "SettingBookStoreNoImage", "0");
            // "1" in any letter case turns on no-image mode; any other value, including the
            // default "0", turns it off.
            if (s.equalsIgnoreCase("1"))
            {
                noImageMode = true;
            } else
            {
                noImageMode = false;
            }
            loadingLayout.setVisibility(View.VISIBLE);
            // The request is keyed by the activity's ccid and selected tab id.
            requestUrl = (new StringBuilder("http://bookstore-api.example/BookStoreAPIV2/GetChildBookChannel.ashx?ccId=")).append(activity.ccid).append("&tId=").append(activity.selectedTabId).toString();
            (new StringBuilder("每个分组请求的URL========")).append(requestUrl).toString();
            // FetchJsonTask receives this view and runs through the activity's background runner.
            activity.runInBackground(new FetchJsonTask(this));
        }
    }

    static View.OnClickListener getMenuClickListener(BookStoreRecommendView view)
    {
        return view.menuClickListener;
    }

    public final void showItemMenu(View view, int i)
    {
        // Both menu entries carry position i as their tag and share itemClickListener, which
        // receives the tapped view.
        View view1 = inflater.inflate(R.layout.recomend_item_menu, null);
        TextView textview = (TextView)view1.findViewById(R.id.add_book);
        TextView textview1 = (TextView)view1.findViewById(R.id.open_to_read);
        textview.setTag(Integer.valueOf(i));
        textview1.setTag(Integer.valueOf(i));
        textview.setOnClickListener(itemClickListener);
        textview1.setOnClickListener(itemClickListener);
        // Each call replaces popupWindow, so dismissMenu only closes the latest menu.
        popupWindow = new PopupWindow(view1);
        popupWindow.setWidth(activity.dpToPx(90F));
        popupWindow.setHeight(activity.dpToPx(100F));
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.PopupAnimationAlpha);
        // A background drawable together with outside-touchable lets a tap outside the popup close
        // it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        int ai[] = new int[2];
        view.getLocationInWindow(ai);
        try
        {
            // Placed relative to the anchor's window location, 50dp left and 30dp down; e.g. an
            // anchor at (300,400) with density 2 gives (200,460).
            popupWindow.showAtLocation(listView, Gravity.LEFT | Gravity.TOP, ai[0] - activity.dpToPx(50F), ai[1] + activity.dpToPx(30F));
            popupWindow.update();
            return;
        }
        catch (Exception exception)
        {
            // Any failure while showing is swallowed, and the menu simply does not appear.
            return;
        }
    }

    static View.OnClickListener getBookClickListener(BookStoreRecommendView view)
    {
        return view.bookClickListener;
    }

    public final void dismissMenu()
    {
        // Null until showItemMenu has run once, so calling this earlier is harmless.
        if (popupWindow != null)
        {
            popupWindow.dismiss();
        }
    }
}
