/*
 * Builds the bookstore recommendation page: a pull-to-refresh list with a header (featured gallery
 * with indicator dots, three nav entries, two ad slots) and a footer (back-to-top text, channel
 * grid, ad). The constructor inflates the layouts and wires every listener. loadData starts a
 * background stack-data load and the ads, but only while stackArray is still null. onLoadFinish
 * turns stackArray into BookModel lists, finds where the first groups begin and binds the list and
 * grid adapters. refreshGallery binds the gallery to topArray and redraws the dots; helper classes
 * in the package reach private state through the static accessors.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.book.ActivityHelper;
import com.jaltelio.QDReader.book.BookListRequest;
import com.jaltelio.QDReader.listener.BookListLoadListener;
import com.jaltelio.QDReader.model.BookModel;
import com.jaltelio.QDReader.ui.GroupActivity.BookStoreActivity;
import com.jaltelio.QDReader.ui.textread.RecommendHelper;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;
import com.jaltelio.QDReader.ui.widget.RefreshListView.PullToRefreshListView;
import com.jaltelio.QDReader.ui.widget.SmoothGallery;
import com.jaltelio.QDReader_C151460.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * loadData is the BookListLoadListener callback; it does nothing once stackArray holds data.
 */
public final class BookStoreRecommendView extends RelativeLayout implements BookListLoadListener{
   //Header View
	/**
	 * 标签点数量
	 */
	int pointCount = 0;
    RelativeLayout rootView;
	View headerView;
	/**
	 * 首推Gallery
	 */
	public SmoothGallery gallery;
	/**
	 * Created once, on the first refreshGallery call, and only notified after that.
	 */
	RecommendGalleryAdapter galleryAdapter;
	/**
	 * 首推新书数组
	 */
	JSONArray topArray;
	
	RelativeLayout mainNavView;
	RelativeLayout mmNavView;
	RelativeLayout wxNavView;
	
	/**
	 * One listener instance serves all three nav views, which it tells apart by the clicked view.
	 */
	View.OnClickListener navClickListener = new BookStoreNavClickListener(this);
	
	/**
	 * 显示着"正在加载"
	 */
	LinearLayout loadingView;
	public TextView actionText;
	
	//BookList/Featured View
	/**
	 * 内容ListView
	 */
	PullToRefreshListView listView;
	int groupCount = 0;
    /**
     * 书库数据数组
     */
    public JSONArray stackArray;
    /**
     * Created and attached on the first onLoadFinish with data; later calls only notify it.
     */
    RecommendListAdapter listAdapter;
    
    //Footer View
    /**
     * 底部视图
     */
    LinearLayout footerView;
    /**
     * 返回顶部
     */
    TextView toTopView;
    GridView footGrid;
    /**
     * 底部频道
     */
    private RecommendGridAdapter gridAdapter;
    JSONArray groupArray;
    JSONArray featuredArray;
    JSONArray extraArray;
    String stackUrl;
    /**
     * Item菜单
     */
    PopupWindow itemMenu;
    
    /**
     * Re-read from settings on each loadData that actually loads; true only when the stored value
     * is "1".
     */
    boolean noImageMode;
    boolean headerAdded;
    /**
     * 标签点图片
     */
    private ImageView pointImage;
    /**
     * Created on the first loadData and reused afterwards.
     */
    BookListRequest dataLoader;

	private ActivityHelper dataHelper;
	public RecommendHelper recommendHelper;
	BookStoreActivity activity;
	LayoutInflater inflater;
	AdView footAd;
	/**
	 * 是否自动切换
	 */
	public boolean autoScroll = true;
	Handler handler = new UserCenterDataHandler(this);
	
	/**
	 * Static accessors like this let the package's listener and task classes read private fields.
	 */
	static ActivityHelper getDataHelper(BookStoreRecommendView bookStoreRecommendView)
	{
		return bookStoreRecommendView.dataHelper;
	}
	
	static ImageView getPointImage(BookStoreRecommendView bookStoreRecommendView)
	{
		return bookStoreRecommendView.pointImage;
	}
	
	/**
	 * The context must be a BookStoreActivity, or the cast below throws ClassCastException; the
	 * pager is handed to the gallery along with the list.
	 */
	public BookStoreRecommendView(Context context, ViewPager viewPager) {
		super(context);
        activity = (BookStoreActivity)context;
        dataHelper = new ActivityHelper(activity);
        recommendHelper = new RecommendHelper(activity);
        inflater = LayoutInflater.from(activity);
        
        //Load layout from XML file
        rootView = (RelativeLayout)inflater.inflate(R.layout.bookstore_recommend_layout, null);
        // The inflated layout fills this view, which only wraps it.
        this.addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loadingView = (LinearLayout)rootView.findViewById(R.id.bookstore_loading);
        // Stays visible until onLoadFinish hides it.
        loadingView.setVisibility(View.VISIBLE);
        actionText = (TextView)rootView.findViewById(R.id.current_action);
        // Appends the activity's daily quote on a new line after the loading text already in the
        // layout.
        actionText.setText(actionText.getText() + "\n" + activity.getDailyQuote());
        
        listView = (PullToRefreshListView)rootView.findViewById(R.id.lstRecommendlist);
        headerView = (LinearLayout)inflater.inflate(R.layout.bookstore_recommend_gallery, null); 
        gallery = (SmoothGallery)headerView.findViewById(R.id.myGallery);
        gallery.setViewPager(viewPager);
        pointImage = (ImageView)headerView.findViewById(R.id.point);
        gallery.setListView(listView);
        // The header is added before any adapter is set, which older ListView versions require;
        // the adapter is only set later in onLoadFinish.
        listView.addHeaderView(headerView);
        headerAdded = false;
        
        footerView = (LinearLayout)inflater.inflate(R.layout.bookstore_recomend_footer, null); 
        listView.addFooterView(footerView);
        toTopView = (TextView)footerView.findViewById(R.id.to_top);
        // The footer row exists from the start but is hidden until data arrives.
        footerView.setVisibility(View.INVISIBLE);
        footGrid = (GridView)footerView.findViewById(R.id.foot_grid);
        
        footAd = (AdView) footerView.findViewById(R.id.bookstore_recommend_foot_ad);
        
        mainNavView = (RelativeLayout)headerView.findViewById(R.id.bookstore_recommend_nav_main);
        mmNavView = (RelativeLayout)headerView.findViewById(R.id.bookstore_recommend_nav_mm);
        wxNavView = (RelativeLayout)headerView.findViewById(R.id.bookstore_recommend_nav_wx);
        
        mainNavView.setOnClickListener(navClickListener);
        mmNavView.setOnClickListener(navClickListener);
        wxNavView.setOnClickListener(navClickListener);
        
        gallery.setOnItemClickListener(new BookItemClickListener(this));
        gallery.setOnItemSelectedListener(new SpinnerSelectionListener(this));
        footerView.setOnClickListener(new ScrollToTopListener(this));
        // Pull-to-refresh gets its own listener; the header gallery uses separate click and
        // selection listeners.
        listView.setOnRefreshListener(new PullRefreshListener(this));
	}
	
    @Override
    public final void loadData() {
    	// Kept across calls so later loads reuse the same request object.
    	if (dataLoader == null) {
    		dataLoader = new BookListRequest(activity);
    	}
        // This guard makes loadData a no-op once data has been loaded, so the ads also load only
        // alongside a data load.
        if(stackArray == null)
        {
            String noImageSetting = SettingAccess.getSetting(activity.getDataAccess(), "SettingBookStoreNoImage", "0");
            // Default "0" applies when the setting is absent; "1" in any letter case turns
            // image-free mode on.
            if (noImageSetting.equalsIgnoreCase("1")){
            	noImageMode = true;
            }else {
            	noImageMode = false;
            }
            loadingView.setVisibility(View.VISIBLE);
            // The list stays hidden while loading so the empty header and footer do not show.
            listView.setVisibility(View.GONE);
            // The endpoint differs per site type id, taken from the app object.
            stackUrl = "http://api.bookstore.example/BookStoreAPIV2/GetStackData.ashx?sid=" + activity.app.siteTypeId;
            // The fetch runs off the UI thread; the task gets this view so it can reach its
            // fields.
            activity.runInBackground(new StackDataLoader(this));
            // Header and footer ad slots each get a distinct ad id before loading.
            AdView adView = (AdView)headerView.findViewById(R.id.bookstore_recommend_ad);
            adView.setAdId("bookstore1");
            adView.load();
            AdView adView2 = (AdView)headerView.findViewById(R.id.bookstore_recommend_ad1);
            adView2.setAdId("bookstore");
            adView2.load();
            footAd.setAdId("bookstore4");
        	footAd.load();
        }
    }

    /**
     * Shows the header, binds the adapter on first use and refreshes it; dot count and indicator
     * come from topArray. Example: five featured items with position 0 selected give pointCount 5
     * and an indicator drawn for 5 items with index 0 marked.
     */
    static void refreshGallery(BookStoreRecommendView bookStoreRecommendView)
    {
        bookStoreRecommendView.headerView.setVisibility(View.VISIBLE);
        if(bookStoreRecommendView.galleryAdapter == null)
        {
            bookStoreRecommendView.galleryAdapter = new RecommendGalleryAdapter(bookStoreRecommendView);
            bookStoreRecommendView.gallery.setAdapter(bookStoreRecommendView.galleryAdapter);
        }
        bookStoreRecommendView.galleryAdapter.notifyDataSetChanged();
        if(bookStoreRecommendView.topArray != null && bookStoreRecommendView.topArray.length() > 0)
        {
        	bookStoreRecommendView.pointCount = bookStoreRecommendView.topArray.length() ;
            // Only position 0 is redrawn here; other positions keep the indicator last drawn by
            // the selection listener.
            if(bookStoreRecommendView.gallery.getSelectedItemPosition() == 0)
                bookStoreRecommendView.pointImage.setImageBitmap(bookStoreRecommendView.activity.createIndicatorBitmap(bookStoreRecommendView.activity.dpToPx(20F), bookStoreRecommendView.topArray.length(), 0));
        }
    }
    
    /**
     * The fields below hold the results and scratch state of onLoadFinish; tempBook and
     * currentJson are reused for each item.
     */
    public RecommendListHolder listHolder;
    BookModel tempBook;
    JSONObject currentJson = null; 
    /**
     * Index in bookList where the second group starts; 0 means not found, which is safe because a
     * group change can only occur at index 1 or later.
     */
    int secondGroupStart = 0;
    int thirdGroupStart = 0;
    int groupCounter = 0;
    ArrayList bookList = new ArrayList();
    ArrayList<BookModel> topBooks = new ArrayList<BookModel>();
    
    /**
     * Hides the loading view and shows the list even when stackArray is null, so a failed load
     * still ends the spinner.
     */
    static void onLoadFinish(BookStoreRecommendView bookStoreRecommendView) {
        bookStoreRecommendView.loadingView.setVisibility(View.GONE);
        bookStoreRecommendView.listView.setVisibility(View.VISIBLE);
        if(bookStoreRecommendView.stackArray != null)
        {
            // Resets everything so a repeated call rebuilds the lists instead of appending to
            // them.
            bookStoreRecommendView.bookList.clear();
            bookStoreRecommendView.topBooks.clear();
            bookStoreRecommendView.secondGroupStart = 0;
            bookStoreRecommendView.thirdGroupStart = 0;
            bookStoreRecommendView.groupCounter = 0;
            for(int index = 0; index < bookStoreRecommendView.stackArray.length(); index++)
            {
                bookStoreRecommendView.currentJson = bookStoreRecommendView.stackArray.optJSONObject(index);
                bookStoreRecommendView.tempBook = new BookModel();
                bookStoreRecommendView.tempBook.bookId = bookStoreRecommendView.currentJson.optInt("BookId");
                bookStoreRecommendView.tempBook.bookName = bookStoreRecommendView.currentJson.optString("BookName");
                bookStoreRecommendView.tempBook.description = bookStoreRecommendView.currentJson.optString("Description");
                bookStoreRecommendView.tempBook.groupId = bookStoreRecommendView.currentJson.optInt("GroupId");
                bookStoreRecommendView.tempBook.groupName = bookStoreRecommendView.currentJson.optString("GroupName");
                bookStoreRecommendView.tempBook.orderIdEx = bookStoreRecommendView.currentJson.optInt("OrderIdEx");
                bookStoreRecommendView.tempBook.isShowCover = bookStoreRecommendView.currentJson.optInt("IsShowCover");
                bookStoreRecommendView.tempBook.categoryName = bookStoreRecommendView.currentJson.optString("CategoryName");
                bookStoreRecommendView.tempBook.authorName = bookStoreRecommendView.currentJson.optString("AuthorName");
                bookStoreRecommendView.tempBook.from = bookStoreRecommendView.currentJson.optString("From");
                bookStoreRecommendView.bookList.add(bookStoreRecommendView.tempBook);
                // Only items with OrderIdEx 1 go into topBooks, whose indices are the ones the tag
                // click listener looks up.
                if(bookStoreRecommendView.currentJson.optInt("OrderIdEx") == 1)
                	bookStoreRecommendView.topBooks.add(bookStoreRecommendView.tempBook);
                // groupCounter counts GroupId changes between neighbours, so a group id that
                // reappears later counts again. Example: groups A,A,B,B,C give changes at index 2
                // and 4, so secondGroupStart is 2 and thirdGroupStart is 4.
                if(index > 0)
                {
                    if(bookStoreRecommendView.stackArray.optJSONObject(index - 1).optInt("GroupId") != bookStoreRecommendView.tempBook.groupId)
                        bookStoreRecommendView.groupCounter++;
                }
                // The == 0 test keeps only the first index where the count reaches 1; the
                // third-group check below works the same way.
                if(bookStoreRecommendView.groupCounter == 1 && bookStoreRecommendView.secondGroupStart == 0)
                {
                    bookStoreRecommendView.secondGroupStart = index;
                    String test = "set sencond:" + bookStoreRecommendView.secondGroupStart;
                }
                if(bookStoreRecommendView.groupCounter == 2 && bookStoreRecommendView.thirdGroupStart == 0)
                {
                    bookStoreRecommendView.thirdGroupStart = index;
                    String test1 = "set third:" + bookStoreRecommendView.thirdGroupStart;
                }
            }
            
         	
            // The grid adapter is rebuilt on every call, unlike the list adapter, which is reused.
            bookStoreRecommendView.gridAdapter = new RecommendGridAdapter(bookStoreRecommendView, (byte) 0);  
         	if(bookStoreRecommendView.listAdapter == null)
            {
                bookStoreRecommendView.listAdapter = new RecommendListAdapter(bookStoreRecommendView);
                bookStoreRecommendView.listView.setAdapter(bookStoreRecommendView.listAdapter);
            }
        	bookStoreRecommendView.listAdapter.notifyDataSetChanged();
            
            bookStoreRecommendView.footerView.setVisibility(View.VISIBLE);
            bookStoreRecommendView.toTopView.setVisibility(View.VISIBLE);
            bookStoreRecommendView.toTopView.setText("回到顶部");
            bookStoreRecommendView.footGrid.setVisibility(View.VISIBLE);
            // Site type 0 gets a five-column channel grid; every other site type gets four.
            if(bookStoreRecommendView.activity.app.siteTypeId == 0)
            {
            	bookStoreRecommendView.footGrid.setNumColumns(5);
            }
            else
            {
            	bookStoreRecommendView.footGrid.setNumColumns(4);
            }
            if(bookStoreRecommendView.gridAdapter != null)
            {
            	bookStoreRecommendView.footGrid.setAdapter(bookStoreRecommendView.gridAdapter);
            	bookStoreRecommendView.footGrid.setOnItemClickListener(bookStoreRecommendView.gridItemClickListener);

            }
            return;
        }
    }
    
	/**
	 * These listeners are built once per view and shared by the rows, tags and menu items that the
	 * adapters create.
	 */
	AdapterView.OnItemClickListener gridItemClickListener = new ChannelItemClickListener(this);
	  
	  
  View.OnClickListener menuClickListener = new RecommendClickListener(this);
  View.OnClickListener footerListener = new TagClickListener2(this);
  ArrayList groupBooks = new ArrayList();
  ArrayList sideBooks = new ArrayList();
  BookModel selectedBook = null;
  View.OnClickListener tagClickListener = new RecommendTagClickListener(this);
  View.OnClickListener bookClickListener = new RecommendViewMoreListener(this);
  int lastIndex = 0;
  View.OnClickListener tagViewListener = new TextClickListener(this);
  StringResultCallback tagListener;
  int selectionReady;


/**
 * Opens the book page by passing the id as the "QDBookId" extra to ShowBookActivity.
 */
public final void openBook(int bookId)
  {
      Intent intent = new Intent();
      intent.putExtra("QDBookId", bookId);
      intent.setClass(activity, ShowBookActivity.class);
      activity.startActivity(intent);
  }
  
  /**
   * 显示菜单，用于加入书架
   * @param v
   * @param bookId
   */
  public final void showItemMenu(View v, int bookId)
  {
      		 // A new popup is built on each call; both entries carry the book id in their tag for
      		 // menuClickListener.
      		 View view = inflater.inflate(R.layout.recomend_item_menu, null);
              TextView addBookShelfView = (TextView)view.findViewById(R.id.add_book);
              TextView openReadView = (TextView)view.findViewById(R.id.open_to_read);
              
              addBookShelfView.setTag(Integer.valueOf(bookId));
              openReadView.setTag(Integer.valueOf(bookId));
              addBookShelfView.setOnClickListener(menuClickListener);
              openReadView.setOnClickListener(menuClickListener);
              // itemMenu keeps only the latest popup, which is the one dismissItemMenu closes.
              itemMenu = new PopupWindow(view);
              itemMenu.setWidth(activity.dpToPx(90F));
              itemMenu.setHeight(activity.dpToPx(100F));
              itemMenu.setFocusable(true);
              itemMenu.setTouchable(true);
              itemMenu.setOutsideTouchable(true);
              itemMenu.setAnimationStyle(R.style.PopupAnimationAlpha);
              // A background drawable must be set for outside touches to dismiss a PopupWindow on
              // older Android versions.
              itemMenu.setBackgroundDrawable(new BitmapDrawable());
              int location[] = new int[2];
              // Window coordinates of the anchor's top-left corner, in pixels.
              v.getLocationInWindow(location);
              try
              {
              // Places the menu 50 dp left of and 30 dp below the anchor. Example: if 50 dp is 100
              // px, an anchor at (300, 400) puts the menu at (200, 460).
              itemMenu.showAtLocation(listView, Gravity.TOP|Gravity.LEFT, location[0] - activity.dpToPx(50F), location[1] + activity.dpToPx(30F));
              itemMenu.update();
              } catch(Exception e)
              {
              }
  }

  public final void dismissItemMenu()
  {
      // Null until showItemMenu has run at least once.
      if(itemMenu != null)
          itemMenu.dismiss();
  }
 
  public final View createTagView(String text)
  {
      TextView textView = new TextView(activity);
      textView.setText(text);
      int colors[] = {
          0xffff5193, 0xff4ab239, 0xffffa247
      };
      // Math.random() is below 1, so the index is always 0, 1 or 2 and each tag gets one of the
      // three colours.
      int selectColor = colors[(int)(Math.random() * (double)colors.length)];
      textView.setTextSize(16F);
      textView.setBackgroundResource(R.drawable.top_item_bg);
      textView.setPadding(activity.dpToPx(10F), activity.dpToPx(5F), activity.dpToPx(10F), activity.dpToPx(5F));
      textView.setTextColor(selectColor);
      // Every tag shares one listener, which reads the clicked view itself.
      textView.setOnClickListener(tagViewListener);
      return textView;
  }
  
}
