/*
 * Runs the bookshelf screen inside a parent group activity. onCreate wires the toolbar, drawer and
 * search views, reads the list type, screen mode and sort order from stored settings, and queues a
 * background data load. refreshBookList rebuilds the shelf lists that BooksViewPage pages through
 * and that BookShelfView shows in the drawer. Logged-in users get one list of local books between
 * a header and a history entry; other users get fixed shelves plus stored categories, and a
 * separate local-book list picked by screenMode. Shared click, touch and dialog listeners call
 * back into the public methods here, which switch between shelf, search and edit modes, while
 * onResume and onPause pair a broadcast receiver and compare the user id.
 */
package com.jaltelio.QDReader.ui.GroupActivity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.support.GuideConfig;
import com.jaltelio.QDReader.support.DialogUtil;
import com.jaltelio.QDReader.support.RecommendRequest;
import com.jaltelio.QDReader.ui.AppInfo;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.MainGroupActivity;
import com.jaltelio.QDReader.ui.textread.TextReadHelper;
import com.jaltelio.QDReader.ui.view.AdView;
import com.jaltelio.QDReader.ui.view.BookShelfView;
import com.jaltelio.QDReader.ui.view.ContinueReadView;
import com.jaltelio.QDReader.ui.view.BooksViewPage;
import com.jaltelio.QDReader.ui.view.PageChangeListener2;
import com.jaltelio.QDReader.ui.view.ShareCallback;
import com.jaltelio.QDReader.ui.widget.NoticeDialog;
import com.jaltelio.QDReader.ui.widget.QDSlidingPaneLayout;
import com.jaltelio.QDReader_C151460.R;
import com.qihoo360.mobilesafe.service.IBDCooperationService;
import com.qihoo360.union.sdk.UnionManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BooksViewActivity extends BaseActivity {

	/**
	 * Starts at -1; refreshBookList posts the shelf hint runnable only when this is 0.
	 */
	int guideStep = -1;
	int dataVersion;

	/**
	 * 0 or 1, flipped by toggleListType, stored as SettingListType and passed unchanged to every
	 * setBookData call.
	 */
	public int listType;
	/**
	 * When not logged in, picks the list the pager shows: 0 for the shelf/category list, 1 for
	 * localBooks. selectBook stores it as SettingBooksViewScreen, and onCreate sets it to 0 for
	 * logged-in users.
	 */
	public int screenMode;
	/**
	 * One of the order strings from showSortDialog's values array; the empty string is the entry
	 * for the site's shelf order.
	 */
	public String sortField;
	/**
	 * Built only on the logged-in path of refreshBookList: header, local books, history entry.
	 */
	public ArrayList shelfItems;
	/**
	 * Built only on the not-logged-in path; entry 0's count feeds the hint check in
	 * refreshBookList.
	 */
	public ArrayList recentReadItems;
	/**
	 * Loaded on both paths; on the not-logged-in path a type-1 header is inserted at index 0.
	 */
	public ArrayList localBooks;
	public BooksViewPage booksViewPage;

	/**
	 * Passed to startEditing and stopEditing; set to 1 when request 118 returns result code 0.
	 */
	public int tabState = 0;
	QDSlidingPaneLayout slidingPaneLayout;
	public TextReadHelper textReadHelper;
	private IBDCooperationService cooperationService;
	com.qihoo360.mobilesafe.service.$$OOOOOOOOOOOO_2 guardStatus = null;
	UnionManager unionManager = null;
	/**
	 * Runs the delayed guide tasks and receives the what=1 message built by runCleanup.
	 */
	Handler uiHandler = new BooksMessageHandler(this);

	/**
	 * Uid saved in onPause and compared in onResume; it starts at 0, so a resume with uid 0 never
	 * counts as a change.
	 */
	long lastUid;
	ImageView moreButton;
	TextView titleTextView;
	ImageView searchButton;
	Button cancelButton;

	RelativeLayout backDrawer;
	ImageView leftDrawerAvatar;
	ImageView leftDrawerVipLevel;
	TextView leftDrawerNickname;
	RelativeLayout leftDrawerContainer;
	BookShelfView bookShelfView;

	View newLoginLayout;
	RelativeLayout searchPanel;
	RelativeLayout searchLayout;
	EditText searchEditText;
	ImageView searchCloseButton;
	AdView dayRecommendAdView;
	ContinueReadView continueReadView;

	/**
	 * guideState, guideFlag and hintState are compared with "-1" and "0" in refreshBookList to
	 * decide which guide task to post.
	 */
	String guideState;
	String guideFlag;
	PopupWindow moreMenuPopup;
	InputMethodManager inputMethodManager;
	PopupWindow bookStoreGuide1Popup;
	PopupWindow bookStoreGuide3Popup;
	PopupWindow bookStoreGuide4Popup;
	String hintState;
	LayoutInflater inflater;
	/**
	 * Set by runBookAction and consumed exactly once by onPaneSettled.
	 */
	ActionCallback dataCallback;

	/**
	 * onPause sets this to true only if the login tip was visible and had to be hidden, so
	 * showNewMissionPopup can show it again.
	 */
	boolean canShowLoginTip = true;
	GuideConfig guideConfig;
	String pageTag = "BooksView";
	int selectedIndex;
	RecommendRequest recommendRequest;

	PageChangeListener2 pageChangeListener = new SelectionChangeListener(this);
	View.OnClickListener clickListener = new ToolbarClickListener(this);

	BroadcastReceiver bookActionReceiver = new BookActionReceiver(this);

	/**
	 * Handed to bindService through the parent activity and exposed by getServiceConnection.
	 */
	private ServiceConnection serviceConnection = new CooperationServiceConnection(
			this);

	/**
	 * Static setter for the cooperation service; runCleanup does nothing while the field is null.
	 */
	static void setCooperationService(BooksViewActivity activity,
			IBDCooperationService service) {
		activity.cooperationService = service;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		setContentView(R.layout.booksview_activity);

		// Two static calls into the cooperation library; the second result is kept as guardStatus
		// and compared with its status constants below.
		com.qihoo360.mobilesafe.service.$OOOOOOOOOOOOO_2
				.$OOOOOOOOOOOOO(this);
		this.guardStatus = com.qihoo360.mobilesafe.service.$OOOOOOOOOOOOO_2
				.$OOOOOOOOOOOOOOOO(this);

		// startsWith is case-sensitive, and "36" is matched ignoring case; showMoreMenu and the
		// guard check below test the same channel condition.
		if (AppInfo.channel.startsWith("C")
				|| AppInfo.channel.equalsIgnoreCase("36"))
			this.unionManager = UnionManager.getInstance(this);

		inflater = LayoutInflater.from(this);

		slidingPaneLayout = (QDSlidingPaneLayout) findViewById(R.id.sliding_pane_layout);
		slidingPaneLayout.setupPanes();
		slidingPaneLayout.setupListeners();

		moreButton = (ImageView) findViewById(R.id.main_top_more);
		searchButton = (ImageView) findViewById(R.id.main_top_search);
		titleTextView = (TextView) findViewById(R.id.main_top_textview);
		cancelButton = (Button) findViewById(R.id.main_top_cancel);

		RelativeLayout leftDrawer = (RelativeLayout) findViewById(R.id.left_drawer);
		ViewGroup.LayoutParams leftDrawerParams = leftDrawer.getLayoutParams();
		// Widens a drawer narrower than half the screen to 87.5% of the width; on a 1080 px wide
		// display a 400 px drawer (under 540) becomes 945 px.
		if (leftDrawerParams.width < getWindowManager().getDefaultDisplay()
				.getWidth() / 2) {
			leftDrawerParams.width = (int) (getWindowManager()
					.getDefaultDisplay().getWidth() * 0.875);
		}
		leftDrawer.setLayoutParams(leftDrawerParams);

		backDrawer = (RelativeLayout) findViewById(R.id.back_drawer);
		leftDrawerAvatar = (ImageView) findViewById(R.id.left_drawer_img);
		leftDrawerVipLevel = (ImageView) findViewById(R.id.left_drawer_viplevel);
		leftDrawerNickname = (TextView) findViewById(R.id.left_drawer_nickname);
		leftDrawerContainer = (RelativeLayout) findViewById(R.id.left_drawer_container);
		searchLayout = (RelativeLayout) findViewById(R.id.booksview_activity_search);
		searchEditText = (EditText) findViewById(R.id.booksview_activity_search_edittext);
		searchCloseButton = (ImageView) findViewById(R.id.booksview_activity_search_close);
		dayRecommendAdView = (AdView) findViewById(R.id.booksview_activity_dayrecommend);
		searchPanel = (RelativeLayout) findViewById(R.id.booksview_search);
		continueReadView = (ContinueReadView) findViewById(R.id.booksview_continue_read);

		dayRecommendAdView.loadAd("noticepush");
		dayRecommendAdView.start();
		searchLayout.setVisibility(View.GONE);

		// The drawer list lives in leftDrawerContainer and is linked to the pager by
		// setBookShelfAdapter below, so it must exist before booksViewPage is created.
		bookShelfView = new BookShelfView(this);
		leftDrawerContainer.addView(bookShelfView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		moreButton.setOnClickListener(clickListener);
		searchButton.setOnClickListener(clickListener);
		titleTextView.setOnClickListener(clickListener);
		leftDrawerAvatar.setOnClickListener(clickListener);
		leftDrawerNickname.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
		searchCloseButton.setOnClickListener(clickListener);

		slidingPaneLayout.setPanelListener(new PopupDismissListener(this));

		// The pager fills backDrawer and reports page changes to pageChangeListener.
		booksViewPage = new BooksViewPage(this, pageChangeListener);
		slidingPaneLayout.setPanelListener(booksViewPage);
		backDrawer.addView(booksViewPage, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		bookShelfView.setBookShelfAdapter(booksViewPage);

		// First run only: while SettingListTypeInited is "0", list type 1 is written and the flag
		// set, so a later user choice is not overwritten. Stored values that are not numbers make
		// Integer.parseInt throw.
		if (Integer.parseInt(SettingAccess.getSetting(getDataAccess(),
				"SettingListTypeInited", "0")) == 0) {
			SettingAccess.putSetting(getDataAccess(), "SettingListType", "1");
			SettingAccess.putSetting(getDataAccess(), "SettingListTypeInited",
					"1");
		}

		listType = Integer.parseInt(SettingAccess.getSetting(getDataAccess(),
				"SettingListType", "1"));

		screenMode = Integer.parseInt(SettingAccess.getSetting(getDataAccess(),
				"SettingBooksViewScreen", "0"));
		// Logged-in users start in mode 0 whatever was stored, because their single list has no
		// separate local-book view.
		if (this.app.isLoggedIn())
			screenMode = 0;

		sortField = SettingAccess.getSetting(getDataAccess(), "SettingSortField", "");

		// Released in onDestroy.
		this.textReadHelper = new TextReadHelper(this, null);
		TextReadHelper helper = this.textReadHelper;

		// Loads shelf data off the UI thread; syncShelf queues the same task.
		runInBackground(new DataLoadTask(this));

		// A Setting360Guard value of "1" or the default "-1" enables the check below, which also
		// needs the matching channel and a non-null status.
		String str = SettingAccess.getSetting(getDataAccess(), "Setting360Guard", "-1");
		if (((AppInfo.channel.startsWith("C")) || (AppInfo.channel.equalsIgnoreCase("36")))
				&& (("1".equals(str)) || ("-1".equals(str)))
				&& (this.guardStatus != null)) {
			// Each status writes SettingIsHas360Guard; unsupported and uninstalled show a notice,
			// while a supported status binds the service through the parent activity with
			// BIND_AUTO_CREATE.
			if (com.qihoo360.mobilesafe.service.$$OOOOOOOOOOOO_2.UNSUPPORT == this.guardStatus) {
				SettingAccess.putSetting(getDataAccess(), "SettingIsHas360Guard", "0");
				show360GuardNotice("360手机卫士版本太低，不支持服务接口，请安装最新的版本");
			}
			if (com.qihoo360.mobilesafe.service.$$OOOOOOOOOOOO_2.UNINSTALLED == this.guardStatus) {
				SettingAccess.putSetting(getDataAccess(), "SettingIsHas360Guard", "0");
				show360GuardNotice("没有安装360手机卫士，请安装最新的版本");
			}
			if (com.qihoo360.mobilesafe.service.$$OOOOOOOOOOOO_2.SUPPORT == this.guardStatus) {
				SettingAccess.putSetting(getDataAccess(), "SettingIsHas360Guard", "1");
				this.getParent().bindService(
						new Intent("com.qihoo360.mobilesafe.service.BD_COOPERATION"),
						this.serviceConnection, BIND_AUTO_CREATE);
			}
		}
	}

	/**
	 * Counts recommended ids that are not in the removed list, by exact string match.
	 */
	public final int getRecommendCount() {
		String recommend = SettingAccess.getSetting(getDataAccess(), "SettingRecommend", "");
		String recommendRemoved = SettingAccess.getSetting(getDataAccess(),
				"SettingRecommendRemoved", "");
		String[] recommendIds = recommend.split(",");
		String[] removedIds = recommendRemoved.split(",");
		int count = 0;
		if ((recommendIds != null) && (recommendIds.length > 0)) {
			if ((removedIds != null) && (removedIds.length > 0)) {
				int removedCount = 0;
				// Every match is counted, so duplicates count more than once: recommend "5,7,9"
				// with removed "7" gives 3 - 1 = 2, and recommend "5,7" with removed "7,7" gives 2
				// - 2 = 0.
				for (String recommendId : recommendIds) {
					String[] removedArray = removedIds;
					int removedCountCount = removedArray.length;
					for (int idx = 0; idx < removedCountCount; idx++) {
						String removedId = removedArray[idx];
						if (removedId.equals(recommendId))
							removedCount++;
					}
				}
				count = recommendIds.length - removedCount;
			} else
				count = recommendIds.length;
		}
		return count;
	}

	/**
	 * Turns the JSON array from RecommendRequest into BookItem2 entries, skipping ids listed in
	 * SettingRecommendRemoved; a null array gives an empty list.
	 */
	public final ArrayList loadRecommendBooks() {
		ArrayList items = new ArrayList();
		JSONArray array = new RecommendRequest(this)
				.getRecommendBooks();
		if (array != null) {
			String removedBooks = SettingAccess.getSetting(getDataAccess(),
					"SettingRecommendRemoved", "");
			String[] removedIds = removedBooks.split(",");
			int size = array.length();
			for (int i = 0; i < size; i++) {
				BookItem2 item = new BookItem2();
				JSONObject obj = array.optJSONObject(i);
				item.bookId = obj.optInt("BookId");
				item.author = obj.optString("AuthorName");
				item.enableUnitLease = obj.optInt("EnableBookUnitLease");
				item.enableUnitBuy = obj.optInt("EnableBookUnitBuy");
				item.bookName = obj.optString("BookName");
				item.latestChapterTime = obj
						.optLong("LastChapterUpdateTime");
				item.enabled = true;
				item.description = obj.optString("Description");
				item.source = "qd";
				// not stored: off the shelf until it is added
				item.categoryId = -100;
				// Compares the id as a string: with removed "12,34", book 34 matches "34" and is
				// dropped, and book 12 is dropped too.
				boolean removed = false;
				for (String id : removedIds) {
					if (id.equals(String.valueOf(item.bookId))) {
						removed = true;
						break;
					}
				}
				if (!removed)
					items.add(item);
			}
		}
		return items;
	}
	
	/**
	 * Posts the login guide only for uid 0, only if the stored mission JSON contains "login", and
	 * only while canShowLoginTip allows it.
	 */
	private void showNewMissionPopup() {
		if (app.getUid() == 0) {
			String json = SettingAccess.getSetting(getDataAccess(), "SettingForNewMission", "");
			if (json.contains("login") && canShowLoginTip) {
				uiHandler.post(new LoginGuideLoader(this, json));
			}
		}
	}

	/**
	 * Leaves search mode the same way resetSearchState does, then rebuilds both lists and pushes
	 * them to the pager and the drawer. Exceptions in the first block are only printed, so the
	 * rebuild still runs.
	 */
	public final void refreshBookList() {
		try {
			if (this.slidingPaneLayout != null)
				this.slidingPaneLayout.closePane();
			if (this.titleTextView != null)
				this.titleTextView.setVisibility(View.VISIBLE);
			if (this.searchButton != null)
				this.searchButton.setVisibility(View.VISIBLE);
			if (this.moreButton != null)
				this.moreButton.setVisibility(View.VISIBLE);
			if (this.cancelButton != null)
				this.cancelButton.setVisibility(View.GONE);
			if (this.searchLayout != null)
				this.searchLayout.setVisibility(View.GONE);
			if ((this.searchEditText != null)
					&& (this.booksViewPage != null)) {
				this.searchEditText
						.removeTextChangedListener(this.booksViewPage.searchWatcher);
				this.searchEditText.setText("");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Logged-in order: header (id -1), every local book, history entry (id -100).
		if (this.app.isLoggedIn()) {
			this.shelfItems = new ArrayList();

			BookItem header = new BookItem();
			header.name = "我的书架";
			header.id = -1;

			this.shelfItems.add(header);
			this.localBooks = this.getDataAccess().getLocalBooks();
			this.shelfItems.addAll(this.localBooks);

			BookItem history = new BookItem();
			history.id = -100;
			history.name = "浏览记录";
			this.shelfItems.add(history);

			if (this.booksViewPage != null)
				this.booksViewPage.setBookData(this.shelfItems, this.screenMode, this.listType,
						this.sortField);

			this.bookShelfView.setBookList(this.shelfItems);
		} else {
			// Fixed not-logged-in entries in order: ids -1, -2, 0, 1, 2, 3, then -100, all of type
			// 0.
			this.recentReadItems = new ArrayList();
			BookItem item1 = new BookItem();
			item1.id = -1;
			item1.name = "最近阅读";
			item1.type = 0;
			this.recentReadItems.add(item1);

			BookItem item1b = new BookItem();
			item1b.id = -2;
			item1b.name = "完本特惠";
			item1b.type = 0;
			this.recentReadItems.add(item1b);

			BookItem item2 = new BookItem();
			item2.id = 0;
			item2.name = "VIP书架";
			item2.type = 0;
			this.recentReadItems.add(item2);

			BookItem item3 = new BookItem();
			item3.id = 1;
			item3.name = "书架1";
			item3.type = 0;
			this.recentReadItems.add(item3);

			BookItem item4 = new BookItem();
			item4.id = 2;
			item4.name = "书架2";
			item4.type = 0;
			this.recentReadItems.add(item4);

			BookItem item5 = new BookItem();
			item5.id = 3;
			item5.name = "书架3";
			item5.type = 0;
			this.recentReadItems.add(item5);

			BookItem history = new BookItem();
			history.id = -100;
			history.name = "浏览记录";
			history.type = 0;
			this.recentReadItems.add(history);

			// Stored categories come as a comma list and get ids from 4 upward: "A,B" adds A as id
			// 4 and B as id 5 after the history entry.
			String categories = this.getDataAccess()
					.getCategoryNames(app.getUid());
			if (categories != null && !"".equals(categories)) {
				String[] categoryNames = categories.split(",");
				for (int i = 0; i < categoryNames.length; i++) {
					BookItem item = new BookItem();
					item.id = (i + 4);
					item.name = categoryNames[i];
					item.type = 0;
					this.recentReadItems.add(item);
				}
			}

			// The local list gets its own header with id 0 and type 1; type decides which list
			// selectBook searches.
			this.localBooks = this.getDataAccess().getLocalBooks();
			BookItem item7 = new BookItem();
			item7.id = 0;
			item7.name = "本地书";
			item7.type = 1;
			this.localBooks.add(0, item7);

			// Only the list that matches screenMode goes to the pager; the drawer below always
			// gets both.
			if (this.booksViewPage != null) {
				if (this.screenMode == 0) {
					this.booksViewPage.setBookData(this.recentReadItems, this.screenMode,
							this.listType, this.sortField);
				} else {
					this.booksViewPage.setBookData(this.localBooks, this.screenMode, this.listType,
							this.sortField);
				}
			}

			ArrayList items = new ArrayList();
			items.addAll(this.recentReadItems);
			items.addAll(this.localBooks);

			this.bookShelfView.setBookList(items);
		}
		this.booksViewPage.refreshCategoryTabs();

		// Guide tasks are posted after delays (2000 ms and 500 ms) so they run after this rebuild
		// has reached the views.
		if ("-1".equals(this.guideState))
			this.uiHandler.postDelayed(new ViewRefreshTask(this), 2000L);

		if ((this.app.launchCount >= 2L) && ("0".equals(this.guideState))
				&& ("-1".equals(this.guideFlag))) {
			this.uiHandler.postDelayed(new ActivityRefreshTask(this), 500L);
		}

		// Entry 0 is the header on either path; the hint runs when its count is at least 5,
		// guideStep is 0 and hintState is "-1".
		int badgeCount = (this.app.isLoggedIn()) ? ((BookItem) this.shelfItems
				.get(0)).count : ((BookItem) this.recentReadItems.get(0)).count;
		if ((badgeCount >= 5) && (this.guideStep == 0)
				&& ("-1".equals(this.hintState)))
			this.uiHandler.postDelayed(new BooksViewRunnable(this), 500L);
		if (this.bookShelfView != null)
			this.bookShelfView.reload();
	}

	/**
	 * Leaves search mode without rebuilding the lists. Detaching searchWatcher before setText("")
	 * keeps the clear from reaching the pager, which resetSearch then resets.
	 */
	public final void resetSearchState() {
		if (this.slidingPaneLayout != null)
			this.slidingPaneLayout.closePane();
		if (this.titleTextView != null)
			this.titleTextView.setVisibility(View.VISIBLE);
		if (this.searchButton != null)
			this.searchButton.setVisibility(View.VISIBLE);
			if (this.moreButton != null)
			this.moreButton.setVisibility(View.VISIBLE);
		if (this.cancelButton != null)
			this.cancelButton.setVisibility(View.GONE);
		if (this.searchLayout != null)
			this.searchLayout.setVisibility(View.GONE);
		if ((this.searchEditText != null)
				&& (this.booksViewPage != null)) {
			this.searchEditText
					.removeTextChangedListener(this.booksViewPage.searchWatcher);
			this.searchEditText.setText("");
		}
		if (this.booksViewPage != null) {
			this.booksViewPage.resetSearch();
		}
	}

	/**
	 * Builds the more-menu popup each time it is called and anchors it near the more button; it
	 * returns early while the activity is finishing.
	 */
	public final void showMoreMenu() {
		if (isFinishing()) {
			return;
		}

		RelativeLayout layout = (RelativeLayout) inflater.inflate(
				R.layout.booksview_activity_more, null);
		TextView switchText = (TextView) layout
				.findViewById(R.id.booksview_activity_more_swtich);
		TextView syncText = (TextView) layout
				.findViewById(R.id.booksview_activity_more_sync);
		TextView batchText = (TextView) layout
				.findViewById(R.id.booksview_activity_more_batch);
		TextView sortText = (TextView) layout
				.findViewById(R.id.booksview_activity_more_sort);
		TextView shareText = (TextView) layout
				.findViewById(R.id.booksview_activity_more_sharemybookstore);
		TextView newStoreText = (TextView) layout
				.findViewById(R.id.booksview_activity_more_switchnewbookstore);
		TextView union360Text = (TextView) layout
				.findViewById(R.id.booksview_activity_more_360union);

		// The union entry is shown only for the same channels that get a UnionManager in onCreate.
		if (AppInfo.channel.startsWith("C")
				|| AppInfo.channel.equalsIgnoreCase("36")) {
			union360Text.setVisibility(View.VISIBLE);
		} else {
			union360Text.setVisibility(View.GONE);
		}

		switchText.setOnClickListener(clickListener);
		syncText.setOnClickListener(clickListener);
		batchText.setOnClickListener(clickListener);
		sortText.setOnClickListener(clickListener);
		union360Text.setOnClickListener(clickListener);
		newStoreText.setOnClickListener(clickListener);
		shareText.setOnClickListener(clickListener);

		// Focusable and outside-touchable with a background drawable, so a tap outside closes the
		// menu.
		this.moreMenuPopup = new PopupWindow(layout);
		this.moreMenuPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.moreMenuPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.moreMenuPopup.setFocusable(true);
		this.moreMenuPopup.setTouchable(true);
		this.moreMenuPopup.setOutsideTouchable(true);
		this.moreMenuPopup.setAnimationStyle(R.style.PopupAnimationAlpha);
		this.moreMenuPopup.setBackgroundDrawable(new BitmapDrawable());

		int[] location = new int[2];
		moreButton.getLocationInWindow(location);
		// Placed 12 dp from the right edge and 30 dp below the more button's y position in the
		// window; any exception from showing is dropped.
		try {
			moreMenuPopup.showAtLocation(slidingPaneLayout, Gravity.TOP
					| Gravity.RIGHT, dpToPx(12.0F),
					location[1] + dpToPx(30.0F));
			moreMenuPopup.update();
		} catch (Exception e) {
		}
	}

	/**
	 * Full-screen first bookstore guide; its button goes to the shared click listener.
	 */
	public final void showBookStoreGuide1() {
		if (isFinishing()) {
			return;
		}

		View customView = inflater.inflate(
				R.layout.bookstore_popupwindow_01, null);
		final ImageView clickButton = (ImageView) customView
				.findViewById(R.id.bookstore_popupwindow_click_btn);
		clickButton.setOnClickListener(clickListener);

		// The top of the parent's visible display frame is the height of the status bar area, used
		// as top padding so the guide art lines up under it.
		Rect frame = new Rect();
		this.getParent().getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		int offY = frame.top;
		int offX = 0;
		customView.setPadding(dpToPx(2.0F), offY, offX, 0);

		this.bookStoreGuide1Popup = new PopupWindow(customView);
		this.bookStoreGuide1Popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.bookStoreGuide1Popup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.bookStoreGuide1Popup.setFocusable(true);
		this.bookStoreGuide1Popup.setTouchable(true);
		this.bookStoreGuide1Popup.setOutsideTouchable(true);
		this.bookStoreGuide1Popup
				.setAnimationStyle(R.style.BookStoreGuide_PopWindow_Style);
		this.bookStoreGuide1Popup.setBackgroundDrawable(new BitmapDrawable());

		try {
			this.bookStoreGuide1Popup.showAtLocation(slidingPaneLayout,
					Gravity.TOP, 0, 0);
			this.bookStoreGuide1Popup.update();
		} catch (Exception e) {
		}

		// Written after the show attempt even if showing threw, so this guide is marked as done
		// either way.
		SettingAccess.putSetting(getDataAccess(),
				"SettingBookStoreGuidePopupWindowStatus_01", "0");
	}

	/**
	 * Does nothing if the guide was never created; dismiss errors are dropped.
	 */
	public final void dismissBookStoreGuide1() {
		try {
			if (bookStoreGuide1Popup != null) {
				bookStoreGuide1Popup.dismiss();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Full-screen fourth guide; a touch anywhere on it goes to BookStoreGuide4TouchListener
	 * instead of a button.
	 */
	public final void showBookStoreGuide4() {
		if (isFinishing()) {
			return;
		}
		View customView = inflater.inflate( R.layout.bookstore_popupwindow_04, null);		
		Rect frame = new Rect();
		this.getParent().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int offY = frame.top;
		int offX = 0;
		customView.setPadding(0, offY, offX, 0);
		customView.setOnTouchListener(new BookStoreGuide4TouchListener(this));
		this.bookStoreGuide4Popup = new PopupWindow(customView);
		this.bookStoreGuide4Popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.bookStoreGuide4Popup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.bookStoreGuide4Popup.setFocusable(true);
		this.bookStoreGuide4Popup.setTouchable(true);
		this.bookStoreGuide4Popup.setOutsideTouchable(true);
		this.bookStoreGuide4Popup.setAnimationStyle(R.style.BookStoreGuide_PopWindow_Style);
		this.bookStoreGuide4Popup.setBackgroundDrawable(new BitmapDrawable());
		try {
			// Centered, with a 20 px vertical offset; SettingBookStoreGuidePopupWindowStatus_04 is
			// written afterwards whatever the outcome.
			this.bookStoreGuide4Popup.showAtLocation(slidingPaneLayout, Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 20);
			this.bookStoreGuide4Popup.update();
		} catch (Exception e) {
		}
		SettingAccess.putSetting(getDataAccess(), "SettingBookStoreGuidePopupWindowStatus_04", "0");
	}
	/**
	 * Does nothing if guide 4 was never created.
	 */
	public final void dismissBookStoreGuide4() {
		try {
			if (bookStoreGuide4Popup != null) {
				bookStoreGuide4Popup.dismiss();
			}
		} catch (Exception e) {
		}
	}
	

	/**
	 * Same layout steps as guide 4, with BooksViewTouchListener taking touches on the whole view.
	 */
	public final void showBookStoreGuide3() {
		if (isFinishing()) {
			return;
		}
		View customView = inflater.inflate(
				R.layout.bookstore_popupwindow_03, null);
		Rect frame = new Rect();
		this.getParent().getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		int offY = frame.top;
		int offX = 0;
		customView.setPadding(0, offY, offX, 0);
		customView.setOnTouchListener(new BooksViewTouchListener(this));
		this.bookStoreGuide3Popup = new PopupWindow(customView);
		this.bookStoreGuide3Popup
				.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.bookStoreGuide3Popup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.bookStoreGuide3Popup.setFocusable(true);
		this.bookStoreGuide3Popup.setTouchable(true);
		this.bookStoreGuide3Popup.setOutsideTouchable(true);
		this.bookStoreGuide3Popup
				.setAnimationStyle(R.style.BookStoreGuide_PopWindow_Style);
		this.bookStoreGuide3Popup.setBackgroundDrawable(new BitmapDrawable());
		try {
			this.bookStoreGuide3Popup.showAtLocation(slidingPaneLayout,
					Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 20);
			this.bookStoreGuide3Popup.update();
		} catch (Exception e) {
		}
		SettingAccess.putSetting(getDataAccess(),
				"SettingBookStoreGuidePopupWindowStatus_03", "0");
	}

	/**
	 * Does nothing if guide 3 was never created.
	 */
	public final void dismissBookStoreGuide3() {
		try {
			if (bookStoreGuide3Popup != null) {
				this.bookStoreGuide3Popup.dismiss();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Defers the shelf action until the drawer has closed: the callback is stored now and run by
	 * onPaneSettled.
	 */
	public final void runBookAction(BookItem item) {
		this.dataCallback = new BooksDataCallback(this, item);
		slidingPaneLayout.closePane();
	}

	/** The drawer has settled: a shelf picked in it (runBookAction) is shown now. */
	public final void onPaneSettled() {
		// The field is cleared before the call, so a callback that closes the pane again does not
		// run twice.
		ActionCallback callback = this.dataCallback;
		this.dataCallback = null;
		if (callback != null)
			callback.onCallback();
	}

	/** Cloud sync of the shelf (pull to refresh, the more menu): BookShelfHelper.syncBookShelf, then the list reloads. */
	public final void syncShelf() {
		// Queues the same DataLoadTask that onCreate starts.
		runInBackground(new DataLoadTask(this));
	}

	/** Shares the selected books (ShareCallback) off the UI thread. */
	public final void setShareCallback(ShareCallback callback) {
		runInBackground(callback);
	}

	/**
	 * Static bridge to the private selectBook for helper classes.
	 */
	static void performSelectBook(BooksViewActivity activity, BookItem item) {
		activity.selectBook(item);
	}

	/**
	 * Moves the pager to the picked shelf, switching lists first when a not-logged-in user picks
	 * an item whose type differs from screenMode.
	 */
	private void selectBook(BookItem item) {
		int index;
		if (this.app.isLoggedIn()) {
			index = this.shelfItems.indexOf(item);
		} else {
			if (item.type == 0) {
				index = this.recentReadItems.indexOf(item);
			} else {
				index = this.localBooks.indexOf(item);
			}
			// Changing lists clears the pager before new data arrives; for example, picking the
			// local header (type 1) while in mode 0 loads localBooks.
			if (this.screenMode != item.type) {
				this.screenMode = item.type;
				this.booksViewPage.clearPager();
				if (this.screenMode == 0) {
					this.booksViewPage.setBookData(this.recentReadItems,
							this.screenMode, this.listType, this.sortField);
				} else {
					this.booksViewPage.setBookData(this.localBooks,
							this.screenMode, this.listType, this.sortField);
				}
				this.booksViewPage.refreshCategoryTabs();
			}
		}

		// Stored on every pick, even when the mode did not change.
		SettingAccess.putSetting(getDataAccess(), "SettingBooksViewScreen",
				String.valueOf(this.screenMode));

		// indexOf gives -1 for an item that is not in the list, and that value is passed on as is.
		this.booksViewPage.setCurrentPage(index);
		this.booksViewPage.refreshPages();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		// Exceptions from the base resume are only printed so the drawer and lists still update.
		try {
			super.onResume();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Without a user the VIP badge is hidden; nickname and avatar keep whatever they
			// showed before.
			if (this.app.user != null) {
				leftDrawerNickname.setText(this.app.user.nickname);
				String avatarPath = this.app.user.getAvatarPath(this.app);
				if ((avatarPath != null) && (avatarPath.length() > 0)) {
					Bitmap bitmap = BitmapFactory.decodeFile(avatarPath);
					leftDrawerAvatar.setVisibility(View.VISIBLE);
					ImageView avatarView = leftDrawerAvatar;
					// Draw the avatar with rounded corners
					Bitmap rounded = Bitmap.createBitmap(bitmap.getWidth(),
							bitmap.getHeight(), Bitmap.Config.ARGB_8888);
					// Rounds the avatar: a black rounded rectangle is drawn on a transparent copy
					// of the same size, then SRC_IN keeps avatar pixels only where that shape was
					// painted.
					Canvas canvas = new Canvas(rounded);
					Paint paint = new Paint();
					Rect rect = new Rect(0, 0, bitmap.getWidth(),
							bitmap.getHeight());
					RectF rectF = new RectF(rect);
					paint.setAntiAlias(true);
					canvas.drawARGB(0, 0, 0, 0);
					paint.setColor(0xFF000000);
					// Corner radius is 15 px in bitmap pixels, so the rounding looks smaller on
					// large avatars.
					canvas.drawRoundRect(rectF, 15.0F, 15.0F, paint);
					paint.setXfermode(new PorterDuffXfermode(
							PorterDuff.Mode.SRC_IN));
					canvas.drawBitmap(bitmap, rect, rect, paint);
					avatarView.setImageBitmap(rounded);
				}
				// Levels 0 to 4 each pick a badge; any other level leaves the previous image, now
				// made visible.
				leftDrawerVipLevel.setVisibility(View.VISIBLE);
				if (this.app.user.vipLevel == 1) {
					leftDrawerVipLevel
							.setImageResource(R.drawable.bookstore_usercenter_sign_senior_vip);
				} else if (this.app.user.vipLevel == 2) {
					leftDrawerVipLevel
							.setImageResource(R.drawable.bookstore_usercenter_sign_primary_vip);
				} else if (this.app.user.vipLevel == 4) {
					leftDrawerVipLevel
							.setImageResource(R.drawable.bookstore_usercenter_sign_senior);
				} else if (this.app.user.vipLevel == 3) {
					leftDrawerVipLevel
							.setImageResource(R.drawable.bookstore_usercenter_sign_vip);
				} else if (this.app.user.vipLevel == 0) {
					leftDrawerVipLevel
							.setImageResource(R.drawable.bookstore_usercenter_sign_general);
				}
			} else {
				leftDrawerVipLevel.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// The list is rebuilt only when the pager is neither flagged nor paused (search open),
			// so an open search or edit is not reset by a resume.
			if ((this.booksViewPage != null)
					&& (!this.booksViewPage.getFlagged())
					&& (!this.booksViewPage.getPaused())) {
				refreshBookList();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The continue-reading bar shows the book read last, once there is one.
		if (getLastReadBook() != null) {
			// The bar is rebuilt on each resume so it shows the latest book.
			continueReadView.removeAllViews();
			continueReadView.initView();
			continueReadView.setVisibility(View.VISIBLE);
		}
		try {
			// Registered on every resume and unregistered in onPause; the two calls must stay
			// paired.
			IntentFilter filters = new IntentFilter();
			filters.addAction("com.jaltelio.QDReader.ACTION_BOOK_DOWNLOAD_COMPLETED");
			filters.addAction("com.jaltelio.QDReader.ACTION_CHAPTER_COMPLETE");
			registerReceiver(bookActionReceiver, filters);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A different user since the last pause closes the more menu, sets UserExtraLastSyncTime
		// to "0" for the new uid and refreshes the current page.
		if (app.getUid() != lastUid) {
			DialogUtil.dismissPopup(moreMenuPopup);
			getDataAccess().setUserSetting(app.getUid(),
					"UserExtraLastSyncTime", "0");
			booksViewPage.refreshCurrentPage();
		}
		showNewMissionPopup();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saved here so the next onResume can detect a user switch.
		this.lastUid = this.app.getUid();
		unregisterReceiver(bookActionReceiver);
		// A visible login tip is hidden and may come back; a hidden one stays suppressed until the
		// next visible case.
		if (this.newLoginLayout != null) {
			if (this.newLoginLayout.getVisibility() == View.VISIBLE) {
				this.newLoginLayout.setVisibility(View.GONE);
				this.canShowLoginTip = true;
			} else {
				this.canShowLoginTip = false;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100 clears the pager; 111 and 112 reset it; each then rebuilds the lists.
		if (requestCode == 100) {
			this.booksViewPage.clearPager();
			refreshBookList();
		} else if (requestCode == 111) {
			this.booksViewPage.resetPager();
			refreshBookList();
		} else if (requestCode == 112) {
			this.booksViewPage.resetPager();
			refreshBookList();
		} else if (requestCode == 118) {
			// Result 0 reopens edit mode with tabState 1; RESULT_OK shows the shared-books toast
			// and returns to the shelf with search and keyboard closed.
			if (resultCode == 0) {
				this.tabState = 1;
				updateTabVisibility();
			} else if (resultCode == RESULT_OK) {
				Toast.makeText(this, "已成功分享您的图书", Toast.LENGTH_SHORT).show();
				showBookshelfView();
				hideSearchAndKeyboard();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Rebuilds the lists after a configuration change.
		super.onConfigurationChanged(newConfig);
		refreshBookList();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Release errors are only printed, so destroy finishes.
		this.unionManager = null;
		try {
			if (this.textReadHelper != null)
				this.textReadHelper.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void toggleListType() {
		// Any value other than 0 becomes 0, so 1 goes to 0, 0 goes to 1, and 2 goes to 0.
		if (this.listType == 0)
			this.listType = 1;
		else
			this.listType = 0;

		SettingAccess.putSetting(getDataAccess(), "SettingListType",
				String.valueOf(this.listType));

		// Same list choice as refreshBookList, then the pager and tabs are reset for the new
		// layout.
		if (this.app.isLoggedIn()) {
			this.booksViewPage.setBookData(this.shelfItems, this.screenMode,
					this.listType, this.sortField);
		} else if (this.screenMode == 0) {
			this.booksViewPage.setBookData(this.recentReadItems,
					this.screenMode, this.listType, this.sortField);
		} else {
			this.booksViewPage.setBookData(this.localBooks, this.screenMode,
					this.listType, this.sortField);
		}

		this.booksViewPage.resetPager();
		this.booksViewPage.refreshCategoryTabs();
	}

	public final void showSortDialog() {
		// The dialog is built on the parent activity, so the parent's finishing state is checked.
		if (this.getParent().isFinishing())
			return;

		// Labels and values are parallel arrays: the chosen index picks the order string passed to
		// SortDialogClickListener.
		String[] items = { "按最后阅读时间", "按起点网站书架顺序",
				"按最后更新时间", "按书名(正序A-Z)", "按书名(倒序Z-A)",
				"按作者名(正序A-Z)", "按作者名(倒序Z-A)", };
		String[] values = { "LastReadTime desc", "", "LocalLastChapterTime desc",
				"BookNamePinyin", "BookNamePinyin desc", "AuthorPinyin",
				"AuthorPinyin desc", };

		// A null sortField becomes "" so equalsIgnoreCase can be called on it.
		if ((this.sortField == null) || (this.sortField.length() == 0)) {
			this.sortField = "";
		}

		// The last case-insensitive match wins; "" matches index 1 (shelf order), "booknamepinyin"
		// matches index 3, and no match leaves 0.
		int checkedItem = 0;
		for (int i = 0; i < values.length; i++) {
			if (this.sortField.equalsIgnoreCase(values[i])) {
				checkedItem = i;
			}
		}

		DialogInterface.OnClickListener selectionListener = new SortDialogClickListener(
				this, values);

		new AlertDialog.Builder(this.getParent()).setTitle("书架排序")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(items, checkedItem, selectionListener)
				.setNegativeButton("取消", null).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back steps out one level at a time: edit mode, then open search, then open drawer, and
		// finally the parent group handles it. Other keys return false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.booksViewPage.getEditing()) {
				showBookshelfView();
				result = true;
			} else if (this.booksViewPage.getPaused()) {
				hideSearchAndKeyboard();
				result = true;
			} else if (this.slidingPaneLayout.isOpen()) {
				this.slidingPaneLayout.closePane();
				result = true;
			} else {
				((MainGroupActivity) this.getParent()).handleBackPressed();
				result = true;
			}
		}
		return result;
	}

	/**
	 * Thin pass-throughs from the toolbar and edit bar to the pager.
	 */
	public final void selectAll(Button selectAllButton) {
		this.booksViewPage.selectAll(selectAllButton);
	}

	public final void downloadSelectedBooks() {
		this.booksViewPage.downloadSelectedBooks();
	}

	public final void showReminderDialog() {
		this.booksViewPage.showReminderDialog();
	}

	public final void moveSelectedToCategory() {
		this.booksViewPage.moveSelectedToCategory();
	}

	public final void showSortOptions() {
		showSortDialog();
	}

	public final void shareSelectedBooks() {
		this.booksViewPage.shareSelectedBooks();
	}

	public final void onCancelClicked(Button selectAllButton) {
		this.booksViewPage.onCancelClicked(selectAllButton);
	}

	/**
	 * States 0 and 1 set the same toolbar and differ only in the value given to startEditing; any
	 * other value changes nothing.
	 */
	public final void updateTabVisibility() {
		if (this.tabState == 0) {
			this.slidingPaneLayout.resetPane();
			this.searchButton.setVisibility(View.GONE);
			this.moreButton.setVisibility(View.GONE);
			this.searchLayout.setVisibility(View.VISIBLE);
			this.searchPanel.setVisibility(View.GONE);
			this.cancelButton.setVisibility(View.VISIBLE);
			this.booksViewPage.startEditing(this.tabState);
		} else if (this.tabState == 1) {
			this.slidingPaneLayout.resetPane();
			this.searchButton.setVisibility(View.GONE);
			this.moreButton.setVisibility(View.GONE);
			this.searchLayout.setVisibility(View.VISIBLE);
			this.searchPanel.setVisibility(View.GONE);
			this.cancelButton.setVisibility(View.VISIBLE);
			this.booksViewPage.startEditing(this.tabState);
		}
	}

	/**
	 * Leaves edit mode; the search bar and the title are not touched here.
	 */
	public final void showBookshelfView() {
		this.slidingPaneLayout.closePane();
		this.cancelButton.setVisibility(View.GONE);
		this.searchButton.setVisibility(View.VISIBLE);
		this.moreButton.setVisibility(View.VISIBLE);
		this.booksViewPage.stopEditing(this.tabState);
	}

	/**
	 * The search watcher is attached only here and removed by the reset paths, so typed text
	 * reaches the pager only while search is open.
	 */
	public final void showSearchView() {
		this.slidingPaneLayout.resetPane();
		this.titleTextView.setVisibility(View.GONE);
		this.searchButton.setVisibility(View.GONE);
		this.moreButton.setVisibility(View.GONE);
		this.cancelButton.setVisibility(View.VISIBLE);
		this.searchLayout.setVisibility(View.VISIBLE);
		this.searchPanel.setVisibility(View.VISIBLE);
		this.searchEditText.addTextChangedListener(this.booksViewPage.searchWatcher);
		this.searchEditText.requestFocus();
		this.inputMethodManager.showSoftInput(this.searchEditText, 2);
		this.booksViewPage.onSearchOpened();
	}
	
	/**
	 * Hides the keyboard attached to the search field's window.
	 */
	public final void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
		imm.hideSoftInputFromWindow(this.searchEditText.getWindowToken(),
				InputMethodManager.RESULT_UNCHANGED_SHOWN);
	}

	/**
	 * Hides the keyboard by the search field's token first, then again by whichever view holds
	 * focus after the reset and rebuild.
	 */
	public final void hideSearchAndKeyboard() {
		this.inputMethodManager.hideSoftInputFromWindow(this.searchEditText.getWindowToken(), 0);
		if (this.slidingPaneLayout != null)
			this.slidingPaneLayout.closePane();
		if (this.titleTextView != null)
			this.titleTextView.setVisibility(View.VISIBLE);
		if (this.searchButton != null)
			this.searchButton.setVisibility(View.VISIBLE);
		if (this.moreButton != null)
			this.moreButton.setVisibility(View.VISIBLE);
		if (this.cancelButton != null)
			this.cancelButton.setVisibility(View.GONE);
		if (this.searchLayout != null)
			this.searchLayout.setVisibility(View.GONE);
		if ((this.searchEditText != null)
				&& (this.booksViewPage != null)) {
			this.searchEditText
					.removeTextChangedListener(this.booksViewPage.searchWatcher);
			this.searchEditText.setText("");
		}
		if (this.booksViewPage != null)
			this.booksViewPage.resetSearch();

		refreshBookList();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null) {
			View view = getCurrentFocus();
			if (view != null) {
				imm.hideSoftInputFromWindow(
						view.getApplicationWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * Restarts the recommendation ad, refreshes the category tabs and rechecks the login tip.
	 */
	public final void refreshAfterSync() {
		if (this.dayRecommendAdView != null)
			this.dayRecommendAdView.start();
		if (this.booksViewPage != null)
			this.booksViewPage.refreshCategoryTabs();
		showNewMissionPopup();
	}

	/**
	 * Static accessor for the connection used in bindService.
	 */
	static ServiceConnection getServiceConnection(BooksViewActivity activity) {
		return activity.serviceConnection;
	}

	/**
	 * Shows the notice only while not finishing, for non-null text, and while
	 * Setting360GuardNotice is "-1" or "0".
	 */
	private void show360GuardNotice(String str) {
		if ((!this.isFinishing()) && (str != null)) {
			NoticeDialog noticeDialog = new NoticeDialog(this, str);
			String setting = SettingAccess.getSetting(getDataAccess(),
					"Setting360GuardNotice", "-1");
			if (("-1".equals(setting)) || ("0".equals(setting))) {
				noticeDialog.show();
			}
		}
	}

	/**
	 * Asks the bound cooperation service to clean up and posts the result text as a what=1 message
	 * to uiHandler; with no service nothing is posted.
	 */
	static void runCleanup(BooksViewActivity targetActivity) {
		long[] result = null;
		if (targetActivity.cooperationService != null) {
			String msg = "调用权限认证失败";
			String code = "YOUR_360_SERVICE_KEY";
			// A SecurityException keeps the authorization-failure text, any other exception sets
			// the call-failure text, and success clears the text before the result is read.
			try {
				result = targetActivity.cooperationService.$OOOOOOOOOOOOOOOO(code);
				msg = null;
			} catch (SecurityException e) {
			} catch (Exception e) {
				msg = "调用接口异常";
			}

			// result[0] of -1 means failure and 0 means nothing to clean; otherwise result[0] is
			// the process count and result[1] is divided by 1024, so {3, 20480} reports 3
			// processes and 20 M.
			if (result != null) {
				if (result[0] == -1L) {
					msg = "调用清理接口失败";
				} else if (result[0] == 0L) {
					msg = "手机很干净，没有可以清理项";
				} else {
					msg = String.format("清理进程%1$d个,释放内存%2$dM",
							new Object[] { Long.valueOf(result[0]),
									Long.valueOf(result[1] / 1024L) });
				}
			}

			// If the call returned null without throwing, the message carries a null text.
			Message msgObj = new Message();
			msgObj.obj = msg;
			msgObj.what = 1;
			targetActivity.uiHandler.sendMessage(msgObj);
		}
	}

	@Override
	protected void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		if (newIntent.hasExtra("CategoryId")) {
			int id = newIntent.getIntExtra("CategoryId", 0);
			if (this.app.isLoggedIn()) {
				for (BookItem item : (ArrayList<BookItem>) this.shelfItems) {
					if ((item != null) && (item.id == id)) {
						selectBook(item);
						break;
					}
				}
			} else {
				for (BookItem item : (ArrayList<BookItem>) this.recentReadItems) {
					if ((item != null) && (item.id == id)) {
						selectBook(item);
						break;
					}
				}
			}
		}
	}
}
