/*
 * Builds the finished-book page of the store: a pull-to-refresh list with a banner header, two ad
 * slots and a three-tab navigation bar. Each tab stands for a site id taken from navItems and has
 * its own JSON array. updateBookList copies the array for the current siteId into currentData,
 * turns its entries into BookModel objects and refreshes the adapter. When currentData is null,
 * getDataManager shows the loading view and queues FinishDataTask in the background. Banner images
 * load through loadBanners once imageUrls is set.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.listener.BookListLoadListener;
import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.book.ActivityHelper;
import com.jaltelio.QDReader.book.BookListRequest;
import com.jaltelio.QDReader.model.BookModel;
import com.jaltelio.QDReader.ui.GroupActivity.BookStoreActivity;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;
import com.jaltelio.QDReader.ui.widget.RefreshListView.PullToRefreshListView;
import com.jaltelio.QDReader_C151460.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CompleteBookView extends LinearLayout implements BookListLoadListener {
    int pageIndex = 0;
    int pageOffset = 0;
    /**
     * Holds the subset of bookItems whose OrderIdEx is 0; it is rebuilt together with bookItems in
     * updateBookList.
     */
    ArrayList orderZeroItems = new ArrayList();
    int pageSize = 1;
    Handler loadHandler = new RecommendLoadHandler(this);
    View.OnClickListener clickListener = new CompleteViewClickListener(this);
    ArrayList items = new ArrayList();
    ArrayList allItems = new ArrayList();
    /**
     * Holds one BookModel for each entry of currentData, in order; it is cleared and refilled by
     * each updateBookList call.
     */
    ArrayList bookItems = new ArrayList();
    JSONObject currentItemJson = null;
    ArrayList tempItems = new ArrayList();
    ArrayList extraItems = new ArrayList();
    View.OnClickListener navClickListener = new CompleteViewClickListener2(this);
    JSONArray imageUrls;
    /**
     * This array is shown in the list. A null value means the current tab has not been filled,
     * which makes getDataManager fetch again.
     */
    public JSONArray currentData;
    /**
     * These per-tab arrays are matched by updateBookList to tabs 0, 1 and 2 of navItems.
     */
    JSONArray classicsData;
    JSONArray finishedData;
    JSONArray allData;
    /**
     * Holds the tab definitions: entries 0 to 2 give each tab's site id under Key and its label
     * under Value.
     */
    JSONArray navItems;
    BookStoreActivity activity;
    LayoutInflater inflater;
    LinearLayout rootView;
    LinearLayout loadingView;
    RelativeLayout containerLayout;

    public TextView actionText;
    PullToRefreshListView listView;
    LinearLayout navView;
    LinearLayout footerView;
    View headerView;
    ImageView banner1;
    ImageView banner2;
    ImageView banner3;
    ImageView banner4;
    TextView classicsTab;
    TextView finishTab;
    TextView mmTab;
    ImageView arrow1;
    ImageView arrow2;
    ImageView arrow3;
    ActivityHelper activityHelper;
    AdView adView;
    AdView adView1;
    /**
     * Site id of the selected tab. It is appended to the fetch address and compared with the
     * navItems keys to pick an array.
     */
    int siteId;
    String detailUrl;
    String url;
    JSONArray recommendList;
    String finishUrl;
    CompleteBookAdapter completeAdapter;
    BookModel currentBookModel;
    /**
     * True only when the SettingBookStoreNoImage setting equals 1, compared without regard to
     * case.
     */
    boolean noImageMode;
    private BookListRequest dataManager;

    /**
     * Lets classes in this package reach the private request helper.
     */
    static BookListRequest dataManagerOf(CompleteBookView view) {
        return view.dataManager;
    }

    /**
     * The context must be a BookStoreActivity, or the cast throws ClassCastException.
     */
    public CompleteBookView(Context context) {
        super(context);
        activity = (BookStoreActivity)context;
        dataManager= new BookListRequest(activity);
        inflater = LayoutInflater.from(activity);
        rootView = (LinearLayout)inflater.inflate(R.layout.bookstore_complete_layout, null);
        LinearLayout.LayoutParams rootViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(rootView, rootViewParams);
        loadingView = (LinearLayout)rootView.findViewById(R.id.bookstore_loading);
        loadingView.setVisibility(View.VISIBLE);
        actionText = (TextView)rootView.findViewById(R.id.current_action);
        // Appends the activity's daily quote on a new line under the loading text.
        actionText.setText(actionText.getText() + "\n" + activity.getDailyQuote());
        containerLayout = (RelativeLayout)rootView.findViewById(R.id.bookstore_complete_container);
        listView = (PullToRefreshListView)rootView.findViewById(R.id.lstCompletelist);
        headerView = (LinearLayout)inflater.inflate(R.layout.bookstore_completeview_header, null);
        footerView = (LinearLayout)inflater.inflate(R.layout.bookstore_complete_view_footer, null);
        // Stays hidden until loadBanners has banner images to show.
        footerView.setVisibility(View.INVISIBLE);
        banner1 = (ImageView)headerView.findViewById(R.id.image1);
        banner2 = (ImageView)headerView.findViewById(R.id.image2);
        banner3 = (ImageView)headerView.findViewById(R.id.image3);
        banner4 = (ImageView)headerView.findViewById(R.id.image4);
        banner1.setOnClickListener(clickListener);
        banner2.setOnClickListener(clickListener);
        banner3.setOnClickListener(clickListener);
        banner4.setOnClickListener(clickListener);
        // Inflated with listView as the parent but not attached, so it gets layout params suited
        // to the list while being added to containerLayout below.
        navView = (LinearLayout)LayoutInflater.from(activity).inflate(R.layout.bookstore_complete_nav, listView, false);
        // The nav buttons use clickListener, the same listener as the banners.
        navView.findViewById(R.id.classics).setOnClickListener(clickListener);
        navView.findViewById(R.id.finish).setOnClickListener(clickListener);
        navView.findViewById(R.id.mm).setOnClickListener(clickListener);
        navView.findViewById(R.id.all_book).setOnClickListener(clickListener);
        classicsTab = (TextView)navView.findViewById(R.id.classics);
        finishTab = (TextView)navView.findViewById(R.id.finish);
        mmTab = (TextView)navView.findViewById(R.id.mm);
        arrow1 = (ImageView)navView.findViewById(R.id.arror1);
        arrow2 = (ImageView)navView.findViewById(R.id.arror2);
        arrow3 = (ImageView)navView.findViewById(R.id.arror3);
        // The first tab's arrow starts visible, which marks tab 0 as selected.
        arrow1.setVisibility(View.VISIBLE);
        listView.addHeaderView(headerView);
        // The values -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        containerLayout.addView(navView, -1, -2);
        listView.setOnScrollListener(new ListScrollListener(this));
        listView.setOnItemClickListener(new RecommendItemClickListener(this));
        listView.setOnRefreshListener(new RefreshListener(this));
    }

    @Override
    public final void loadData() { getDataManager(); }

    /**
     * Creates the helper lazily, then fetches only while currentData is null, so repeated calls
     * for a tab that already shows data do nothing.
     */
    public final void getDataManager() {
        if (activityHelper == null)
            activityHelper = new ActivityHelper(activity);
        if (currentData == null) {
            // Reads the setting with a default of "0", so a missing value leaves noImageMode
            // false.
            String settingValue = SettingAccess.getSetting(activity.getDataAccess(), "SettingBookStoreNoImage", "0");
            if (settingValue.equalsIgnoreCase("1"))
                noImageMode = true;
            else
                noImageMode = false;
            // Shows the loading view and hides the list container.
            loadingView.setVisibility(View.VISIBLE);
            containerLayout.setVisibility(View.GONE);
            // The address is built from the current siteId before the background task is queued.
            finishUrl = "http://3g.if.jaltelio.com/BookStoreAPI/GetFinishDataV3.ashx?siteId="+siteId;
            activity.runInBackground(new FinishDataTask(this));
            // Both header ads are looked up and reloaded on every fetch, not only the first one.
            adView = (AdView)headerView.findViewById(R.id.complete_view_ad);
            adView1 = (AdView)headerView.findViewById(R.id.complete_view_ad1);
            adView.setAdSlot("finishbook");
            adView.loadAd();
            adView1.setAdSlot("finishbook1");
            adView1.loadAd();
        }

    }

    /**
     * Switches tabs. Index 0, 1 or 2 takes that navItems entry's Key as siteId, clears
     * currentData, and then either fetches or reuses that tab's array. Any other index leaves the
     * state and the arrows unchanged but still sends the tracking event. navItems must already
     * hold three entries.
     */
    public final void selectTab(int index) {
        // Reattaches the adapter before switching; it stays null until updateBookList first
        // creates it.
        listView.setAdapter(completeAdapter);
        if (index == 0) {
            siteId = navItems.optJSONObject(0).optInt("Key");
            // Cleared so that getDataManager does not skip the fetch.
            currentData = null;
            if (classicsData == null)
                getDataManager();
            else
                updateBookList();
            arrow1.setVisibility(View.VISIBLE);
            arrow2.setVisibility(View.INVISIBLE);
            arrow3.setVisibility(View.INVISIBLE);
        } else if (index == 1) {
            siteId = navItems.optJSONObject(1).optInt("Key");
            currentData = null;
            if (finishedData == null)
                getDataManager();
            else
                updateBookList();

            arrow1.setVisibility(View.INVISIBLE);
            arrow2.setVisibility(View.VISIBLE);
            arrow3.setVisibility(View.INVISIBLE);
        } else if (index == 2) {
            siteId = navItems.optJSONObject(2).optInt("Key");
            currentData = null;
            if (allData == null)
                getDataManager();
            else
                updateBookList();

            arrow1.setVisibility(View.INVISIBLE);
            arrow2.setVisibility(View.INVISIBLE);
            arrow3.setVisibility(View.VISIBLE);
        }
        activity.trackEvent("GetCompleteSite", "", "", String.valueOf(siteId), "", activity.app.pageName);
    }

	/**
	 * Expects imageUrls to hold at least four objects, one per banner in order. When imageUrls is
	 * null, nothing loads and the footer stays hidden.
	 */
	protected final void loadBanners() {
        if (imageUrls != null)
        {
            String imageUrl1 = imageUrls.optJSONObject(0).optString("ImageUrl");
            String imageUrl2 = imageUrls.optJSONObject(1).optString("ImageUrl");
            String imageUrl3 = imageUrls.optJSONObject(2).optString("ImageUrl");
            String imageUrl4 = imageUrls.optJSONObject(3).optString("ImageUrl");
            dataManager.loadImage(imageUrl1, banner1);
            dataManager.loadImage(imageUrl2, banner2);
            dataManager.loadImage(imageUrl3, banner3);
            dataManager.loadImage(imageUrl4, banner4);
            footerView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Package-level entry point to the private updateBookList.
     */
    static void refreshBookList(CompleteBookView view) {
        view.updateBookList();
    }

    /**
     * Chooses the array by comparing siteId with the three nav keys in order. For example, with
     * keys 5, 8 and 9 and siteId 8, finishedData is shown. With no match, currentData keeps its
     * value, and if that value is null the lists and the adapter are left untouched.
     */
    private void updateBookList() {
        if (siteId == navItems.optJSONObject(0).optInt("Key"))
        {
            currentData = classicsData;
        } else if (siteId == navItems.optJSONObject(1).optInt("Key"))
        {
            currentData = finishedData;
        } else if (siteId == navItems.optJSONObject(2).optInt("Key"))
        {
            currentData = allData;
        }
        if (currentData != null)
        {
            // Both lists are rebuilt from scratch, so entries from the previous tab never remain.
            bookItems.clear();
            orderZeroItems.clear();
            for (int i = 0; i < currentData.length(); i++)
            {
                currentItemJson = currentData.optJSONObject(i);
                currentBookModel = new BookModel();
                currentBookModel.bookId = currentItemJson.optInt("BookId");
                currentBookModel.bookName = currentItemJson.optString("BookName");
                currentBookModel.description = currentItemJson.optString("Description");
                currentBookModel.groupId = currentItemJson.optInt("GroupId");
                currentBookModel.groupName = currentItemJson.optString("GroupName");
                currentBookModel.orderIdEx = currentItemJson.optInt("OrderIdEx");
                currentBookModel.isShowCover = currentItemJson.optInt("IsShowCover");
                currentBookModel.categoryName = currentItemJson.optString("CategoryName");
                currentBookModel.authorName = currentItemJson.optString("AuthorName");
                currentBookModel.enableUnitBuy = currentItemJson.optInt("EnableBookUnitBuy");
                currentBookModel.enableUnitLease = currentItemJson.optInt("EnableBookUnitLease");
                bookItems.add(currentBookModel);
                // Books with OrderIdEx 0 go into both bookItems and orderZeroItems.
                if (currentItemJson.optInt("OrderIdEx") == 0)
                {
                    orderZeroItems.add(currentBookModel);
                }
            }
            // The adapter is created and attached once; later calls only notify it of the new
            // contents.
            if (completeAdapter == null)
            {
                completeAdapter = new CompleteBookAdapter(this);
                listView.setAdapter(completeAdapter);
            }
            completeAdapter.notifyDataSetChanged();
            // The tab labels are reset from each nav entry's Value after every rebuild.
            classicsTab.setText(navItems.optJSONObject(0).optString("Value"));
            finishTab.setText(navItems.optJSONObject(1).optString("Value"));
            mmTab.setText(navItems.optJSONObject(2).optString("Value"));
        }

    }

    /**
     * Opens the book page for the given id, passed as the QDBookId extra.
     */
    public final void openBook(int id) {
        Intent intent = new Intent();
        intent.putExtra("QDBookId", id);
        intent.setClass(activity, ShowBookActivity.class);
        activity.startActivity(intent);
    }
}
