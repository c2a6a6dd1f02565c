/*
 * Builds the bookstore channel page as a RelativeLayout: the constructor inflates the layout and
 * adds a list whose header carries a gallery, a page indicator image, two ad views and shortcut
 * titles. loadData and loadChannels start a background channel fetch through ChannelLoadCallback
 * only while channelData is null. The static onChannelsLoaded then hides the loading view and
 * refreshes both adapters. Taps on shortcuts and categories start FilterActivity or
 * NewChannelActivity and log a trackEvent. onChannelChanged clears channelData so the next load
 * fetches again.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.listener.BookListLoadListener;
import com.jaltelio.QDReader.book.BookStoreLoader;
import com.jaltelio.QDReader.model.ChannelInfo;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.v3.FilterActivity;
import com.jaltelio.QDReader.ui.v3.NewChannelActivity;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;
import com.jaltelio.QDReader.ui.widget.RefreshListView.PullToRefreshListView;
import com.jaltelio.QDReader.ui.widget.SmoothGallery;
import com.jaltelio.QDReader.http.JsonRequest;
import com.jaltelio.QDReader_C151460.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BookListHolderOwner extends RelativeLayout implements BookListLoadListener, View.OnClickListener {
    BaseActivity activity;
    JSONArray channelArray;
    ArrayList channelList;
    /**
     * Null means no channel data is held, and it is the only condition loadChannels checks before
     * fetching.
     */
    public JSONArray channelData = null;
    /**
     * Starts at "41"; onChannelChanged keeps "41" or replaces it with the category id, and
     * loadChannels reports it in its tracking event.
     */
    public String channelId = "41";
    BookStoreLoader dataLoader;
    private ChannelGalleryAdapter galleryAdapter;
    Handler handler;
    LayoutInflater inflater;
    /**
     * Despite its name, holds the channel list request URL built by loadChannels from the site
     * type id.
     */
    String imageUrl;
    private JsonRequest presenter;
    PullToRefreshListView listView;
    LinearLayout rootView;
    LinearLayout loadingLayout;
    public TextView actionText;
    View headerView;
    public SmoothGallery gallery;
    /**
     * Set on each loadChannels call from the "SettingBookStoreNoImage" setting.
     */
    boolean noImage;
    private ImageView pointImage;
    LinearLayout channelTitleLayout;
    AdView adView1;
    AdView adView2;
    public ChannelCategoryAdapter channelAdapter;
    public String gender = "女生";
    JSONArray completeData = null;
    JSONArray freeData = null;
    int currentPosition = 0;

    /**
     * Static accessors let other classes in this package reach these private fields through the
     * owner instance.
     */
    static ImageView getPointImage(BookListHolderOwner owner)
    {
        return owner.pointImage;
    }

    static JsonRequest getPresenter(BookListHolderOwner owner)
    {
        return owner.presenter;
    }

    // Hides the loading view and refreshes the gallery and its page indicator.
    static void onChannelsLoaded(BookListHolderOwner owner)
    {
        // Adapters are created only when null, so repeated calls reuse the existing ones and just
        // notify them of changed data.
        owner.loadingLayout.setVisibility(View.GONE);
        if (owner.galleryAdapter == null)
        {
            owner.galleryAdapter = new ChannelGalleryAdapter(owner);
            owner.gallery.setAdapter(owner.galleryAdapter);
        }
        if (owner.channelAdapter == null)
        {
            owner.channelAdapter = new ChannelCategoryAdapter(owner,(byte)0);
            owner.listView.setAdapter(owner.channelAdapter);
        }
        owner.galleryAdapter.notifyDataSetChanged();
        owner.channelAdapter.notifyDataSetChanged();
        // The indicator is redrawn only when there are channels and the gallery is on item 0; it
        // passes 20dp converted to pixels, the channel count (for example 5) and selected index 0.
        if ((owner.channelArray != null) && (owner.channelArray.length() > 0) && (owner.gallery.getSelectedItemPosition() == 0))
        {
            Bitmap localBitmap = owner.activity.createIndicatorBitmap(owner.activity.dpToPx(20.0F), owner.channelArray.length(), 0);
            owner.pointImage.setImageBitmap(localBitmap);
        }
    }

    public BookListHolderOwner(Context context, ViewPager pager)
    {
        super(context);
        // The handler is created before any view lookup, giving it a reference to this owner.
        this.handler = new BookListDataHandler(this);
        this.activity = (BaseActivity)context;
        this.inflater = LayoutInflater.from(this.activity);
        this.dataLoader = new BookStoreLoader(this.activity);
        this.presenter = new JsonRequest(this.activity);
        // Inflated without a parent, then added with MATCH_PARENT params so the root fills this
        // layout.
        this.rootView = ((LinearLayout)this.inflater.inflate(R.layout.bookstore_channel_new, null));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(this.rootView, params);
        if ((this.channelList != null) && (this.channelList.size() > 0))
        {
            ChannelInfo channelInfo = (ChannelInfo)this.channelList.get(0);
            this.gender = channelInfo.gender;
            this.channelId = channelInfo.channelId;
        }
        this.loadingLayout = ((LinearLayout)this.rootView.findViewById(R.id.bookstore_loading));
        this.loadingLayout.setVisibility(View.VISIBLE);
        this.listView = ((PullToRefreshListView)this.rootView.findViewById(R.id.channelist));
        this.actionText = ((TextView)this.rootView.findViewById(R.id.current_action));
        // Appends the activity's daily quote on a new line below the existing loading text.
        this.actionText.setText(this.actionText.getText() + "\n" + this.activity.getDailyQuote());
        this.headerView = ((LinearLayout)this.inflater.inflate(R.layout.channel_book_header, null));
        this.listView.addHeaderView(this.headerView);
        this.gallery = ((SmoothGallery)this.headerView.findViewById(R.id.myGallery));
        this.gallery.setViewPager(pager);
        this.pointImage = ((ImageView)this.headerView.findViewById(R.id.point));
        this.channelTitleLayout = ((LinearLayout)this.headerView.findViewById(R.id.channelTitle));
        this.headerView.findViewById(R.id.channelTitle).setVisibility(View.GONE);
        this.adView1 = ((AdView)this.headerView.findViewById(R.id.bookstore_channel_ad1));
        this.adView1.setAdName("channelMain1");
        this.adView2 = ((AdView)this.headerView.findViewById(R.id.bookstore_channel_ad2));
        this.adView2.setAdName("channelMain2");
        // The adapter is set here already, so onChannelsLoaded only builds a new one if this field
        // has been set to null since.
        this.channelAdapter = new ChannelCategoryAdapter(this,(byte)0);
        this.listView.setAdapter(this.channelAdapter);
        this.gallery.setOnItemSelectedListener(new SpinnerItemSelectedListener(this));
        this.gallery.setOnItemClickListener(new ChannelBookClickListener(this));
        this.listView.setOnRefreshListener(new ChannelRefreshListener(this));
        this.headerView.findViewById(R.id.channelTitle).setVisibility(View.VISIBLE);
        // Only the first three title slots are used; slots four to six stay hidden.
        this.headerView.findViewById(R.id.titleChannel4).setVisibility(View.GONE);
        this.headerView.findViewById(R.id.titleChannel5).setVisibility(View.GONE);
        this.headerView.findViewById(R.id.titleChannel6).setVisibility(View.GONE);
        ((TextView)this.headerView.findViewById(R.id.titleChannel1)).setText("免费作品");
        ((TextView)this.headerView.findViewById(R.id.titleChannel2)).setText("完本作品");
        ((TextView)this.headerView.findViewById(R.id.titleChannel3)).setText("情节展开");
        // All three titles and the filter button share this class's onClick, which switches on the
        // view id.
        this.headerView.findViewById(R.id.titleChannel1).setOnClickListener(this);
        this.headerView.findViewById(R.id.titleChannel2).setOnClickListener(this);
        this.headerView.findViewById(R.id.titleChannel3).setOnClickListener(this);
        this.headerView.findViewById(R.id.titleChannelButton).setOnClickListener(this);
        this.headerView.findViewById(R.id.titleChannelButton).setVisibility(View.VISIBLE);
    }

    /**
     * Opens the book detail screen, passing the id under the "QDBookId" extra.
     */
    public final void openBook(int bookId)
    {
        Intent intent = new Intent();
        intent.putExtra("QDBookId", bookId);
        intent.setClass(this.activity, ShowBookActivity.class);
        this.activity.startActivity(intent);
    }

    @Override
    public final void loadData() { loadChannels(); }

    public final void loadChannels()
    {
        // Skips everything while channelData is non-null, so reloading requires clearing it first,
        // as onChannelChanged does.
        if (this.channelData == null)
        {
            this.loadingLayout.setVisibility(View.VISIBLE);
            // Any setting value other than "1" (case ignored), including the default "0", leaves
            // noImage false.
            if (SettingAccess.getSetting(this.activity.getDataAccess(), "SettingBookStoreNoImage", "0").equalsIgnoreCase("1"))
                noImage = true;
            else
                noImage = false;
            this.activity.trackEvent("GetChannelView", "", "", "Channel", this.channelId, this.activity.app.pageName);
            this.imageUrl = ("http://api.bookstore.example/BookStoreAPIV2/GetChannelList.ashx?sid=" + this.activity.app.siteTypeId);
            // The fetch itself runs through ChannelLoadCallback on the activity's background
            // runner, while both ad views start loading alongside it.
            this.activity.runInBackground(new ChannelLoadCallback(this));
            this.adView1.loadAd();
            this.adView2.loadAd();
        }
    }

    public final void onChannelChanged(String categoryId, String channelId)
    {
        String str = "categoryId==" + categoryId + "  ,channelId ==" + categoryId;
        // With channelId "41" the field stays "41"; otherwise it takes the category id, e.g.
        // ("12", "7") sets channelId to "12".
        if (channelId.equals("41"))
            this.channelId = "41";
        else
            this.channelId = categoryId;
        // Clearing channelData before loadChannels is what makes the reload happen; if no adapter
        // exists, nothing is reloaded.
        if (this.channelAdapter != null)
        {
            this.channelAdapter.notifyDataSetChanged();
            this.channelData = null;
            loadChannels();
        }
    }

    public final void onChannelClick(JSONObject category)
    {
        if (category != null)
        {
            Intent i ;
            // IsYuncheng equal to 1 goes to FilterActivity, any other value goes to
            // NewChannelActivity; optInt yields 0 for a missing key, so such categories go to
            // NewChannelActivity.
            if (category.optInt("IsYuncheng") == 1)
            {
                i = new Intent(this.activity, FilterActivity.class);
            }
            else
            {
                i = new Intent(this.activity, NewChannelActivity.class);
            }
            // The category id is sent as an int extra but logged below as a string.
            i.putExtra("channelId", category.optInt("CategoryId"));
            i.putExtra("channelName", category.optString("CategoryName"));
            i.putExtra("IsYuncheng", category.optInt("IsYuncheng"));
            this.activity.startActivity(i);
            this.activity.trackEvent("channel", "", "", category.optString("CategoryId"), "", this.activity.app.pageName);
        }
    }

    @Override
    public final void onClick(View view)
    {
        // Ids that match no case fall to default and return without doing anything.
        int i = view.getId();
        switch (i)
        {
            default:
                return;
            case R.id.titleChannel1:
            {
                Intent intent = new Intent(this.activity, FilterActivity.class);
                // Each shortcut opens FilterActivity with a type, a display name, a filter value
                // and IsYuncheng 0, then logs its own event label.
                intent.putExtra("type", 5);
                intent.putExtra("name", "只看免费作品");
                intent.putExtra("value", "0a-1a-1");
                intent.putExtra("IsYuncheng", 0);
                this.activity.startActivity(intent);
                this.activity.trackEvent("channel", "", "", "channelFree", "", this.activity.app.pageName);
                return;
            }
            case R.id.titleChannel2:
            {
                Intent intent = new Intent(this.activity, FilterActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("name", "已经完本");
                intent.putExtra("value", "5");
                intent.putExtra("IsYuncheng", 0);
                this.activity.startActivity(intent);
                this.activity.trackEvent("channel", "", "", "channelFinish", "", this.activity.app.pageName);
                return;
            }
            case R.id.titleChannel3:
            {
                Intent intent = new Intent(this.activity, FilterActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("name", "情节展开");
                intent.putExtra("value", "2");
                intent.putExtra("IsYuncheng", 0);
                this.activity.startActivity(intent);
                this.activity.trackEvent("channel", "", "", "channelUnfolds", "", this.activity.app.pageName);
                return;
            }
            case R.id.titleChannelButton:
            {
                // Unlike the shortcuts, the filter button sends no type, name or value, only
                // IsYuncheng 0 and GoToFilter 999.
                Intent intent = new Intent(this.activity, FilterActivity.class);
                intent.putExtra("IsYuncheng", 0);
                intent.putExtra("GoToFilter", 999);
                this.activity.startActivity(intent);
                this.activity.trackEvent("channel", "", "", "channelFilter", "", this.activity.app.pageName);
                return;
            }
        }

    }

}
