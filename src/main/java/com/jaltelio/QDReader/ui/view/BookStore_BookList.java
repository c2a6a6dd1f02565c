/*
 * Hosts a pull-to-refresh list of books parsed from JSON, with an empty-text view, an optional
 * clickable footer, an ad header and a per-item popup menu. load or loadData starts a
 * JsonFetchTask in the background, and loadNextPage starts a SearchUrlTask; the helper classes
 * read and write the package-visible fields here (books, response, pageIndex, url, flags) and then
 * call refreshList on the UI side. setFooter must run before loading with a non-null url, because
 * loadData calls url.indexOf.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.http.JsonRequest;
import com.jaltelio.QDReader.book.BookListLoader;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.textread.BookListDataLoader;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;
import com.jaltelio.QDReader.ui.widget.RefreshListView.PullToRefreshListView;
import com.jaltelio.QDReader_C151460.R;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The hosting Context must be a BaseActivity; each constructor casts it and would throw
 * ClassCastException otherwise.
 */
public class BookStore_BookList extends RelativeLayout {
	TextView emptyView;
	TextView footerName;
	JSONObject response;
	JSONArray books;
	BookListCallback callback;
	public JsonRequest presenter;
	SimpleDateFormat dateFormat;
	PullToRefreshListView listView;
	private JsonRequest dataManager;
	LinearLayout footerView;
	private CallbackHandler callbackHandler;
	boolean noImageMode;
	PopupWindow popupWindow;
	String adKey;
	String emptyMessage;
	public BookListDataLoader loader;
	public TextView actionText;
	String footerText;
	BookListAdapter adapter;
	LayoutInflater inflater;
	String url;
	LinearLayout contentView;
	int pageIndex;
	BookListLoader dataLoader;
	String sourceKey;
	boolean allowRefresh = true;
	public boolean showHeader = false;
	public boolean loadingMore = false;
	public boolean fixed = false;
	public boolean showFooter = false;
	public boolean hasNextPage = true;
	public boolean refreshing = false;
	boolean loaded = false;
	/**
	 * These field initializers run before any constructor body, so the listeners already hold this
	 * view when initView attaches them.
	 */
	Handler uiHandler = new BookListLoadHandler(this);
	OnClickListener footerClickListener = new FooterClickListener(this);
	OnClickListener popupClickListener = new BookItemClickListener2(this);
	BaseActivity activity;

	/**
	 * Static accessor that gives same-package helper classes the private request object.
	 */
	static JsonRequest getDataManager(BookStore_BookList list) {
		return list.dataManager;
	}

	public BookStore_BookList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.activity = (BaseActivity) context;
		initView();
	}

	public BookStore_BookList(Context context) {
		super(context);
		this.activity = (BaseActivity) context;
		initView();
	}

	public BookStore_BookList(Context context, boolean showFooter) {
		super(context);
		this.activity = (BaseActivity) context;
		this.showFooter = showFooter;
		initView();
	}

	static CallbackHandler getCallbackHandler(BookStore_BookList list) {
		return list.callbackHandler;
	}

	public final void setCallback(BookListCallback callback) {
		this.callback = callback;
	}

	public final void setSource(String sourceKey, String msg) {
		this.sourceKey = sourceKey;
		emptyMessage = msg;
	}

	/**
	 * Called once from each constructor; it inflates the layout, attaches it full size and wires
	 * the list listeners.
	 */
	private void initView() {
		allowRefresh = true;
		dataManager = new JsonRequest(activity);
		loader = new BookListDataLoader(activity);
		inflater = LayoutInflater.from(activity);
		contentView = (LinearLayout) inflater.inflate(
				R.layout.bookstore_booklist, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT);
		this.addView(contentView, layoutParams);
		listView = (PullToRefreshListView) contentView
				.findViewById(R.id.lstBooklist);
		emptyView = (TextView) contentView.findViewById(R.id.txtEmpty);
		actionText = (TextView) contentView.findViewById(R.id.current_action);
		actionText.setText(actionText.getText() + "\n" + activity.getDailyQuote());
		// Starts with the first child of the inflated layout visible and the second hidden.
		contentView.getChildAt(0).setVisibility(View.VISIBLE);
		contentView.getChildAt(1).setVisibility(View.GONE);
		// The "kk" pattern gives hours 1 to 24, so half past midnight formats as 24:30, not 00:30.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm");
		listView.setOnItemClickListener(new BookListItemClickListener(this));
		listView.setOnScrollListener(new ListScrollListener(this));
		listView.setOnTouchListener(new ListTouchListener(this));
		listView.setOnRefreshListener(new BookListRefreshListener(this));
	}

	/**
	 * With allowRefresh false, refreshList never switches to the empty view, even when no books
	 * were loaded.
	 */
	public final void markNoMore() {
		allowRefresh = false;
	}

	/**
	 * The url is stored even when the text is empty, but the footer view is only added for
	 * non-empty text; each such call adds another footer.
	 */
	public final void setFooter(String url, String text) {
		this.url = url;
		this.footerText = text;
		if (footerText != null && footerText.length() > 0) {
			OnClickListener onFooterClick = new FooterViewClickListener(this);
			footerView = (LinearLayout) inflater.inflate(
					R.layout.bookstore_booklist_footer, null);
			listView.addFooterView(footerView);
			footerView.setOnClickListener(onFooterClick);
			footerName = (TextView) footerView
					.findViewById(R.id.bookstore_booklist_footer_name);
		}
	}

	public final void load() {
		loadData(false);
	}

	/**
	 * Resets pageIndex to 1 and re-reads the no-image setting on every call, but only fetches when
	 * nothing is loaded yet or reload is true.
	 */
	public final void loadData(boolean reload) {
		emptyView.setVisibility(View.GONE);
		if (dataLoader == null)
			dataLoader = new BookListLoader(activity);
		pageIndex = 1;
		String noImage = SettingAccess.getSetting(
				activity.getDataAccess(), "SettingBookStoreNoImage", "0");
		// The setting counts as on only for the string "1", compared without regard to case.
		if (noImage.equalsIgnoreCase("1"))
			noImageMode = true;
		else
			noImageMode = false;

		if (books == null || reload) {
			this.activity.runInBackground(new JsonFetchTask(this, reload));
			// the parsed parts of the url are not used
			if (url.indexOf("?") >= 0) {
				url.substring(url.lastIndexOf("/") + 1, url.indexOf("?"));
				url.substring(url.indexOf("?") + 1, url.length());
			} else {
				url.substring(url.lastIndexOf("/") + 1, url.length());
			}
		}
	}

	/**
	 * pageIndex is increased before the task starts, so the task sees the new page: after load
	 * leaves it at 1, the first call asks for page 2.
	 */
	public final void loadNextPage() {
		emptyView.setVisibility(View.GONE);
		pageIndex++;
		this.activity.runInBackground(new SearchUrlTask(this));
	}

	public final void addHeader(View view) {
		listView.addHeaderView(view);
	}

	/**
	 * Passes the raw response to the callback first, then updates the list and chooses between the
	 * empty view and the list.
	 */
	public final void refreshList() {
		if (callback != null)
			callback.refresh(response);

		// The ad header is added only when the list has no headers yet, so a header added earlier
		// through addHeader keeps the ad out.
		if (listView.getHeaderViewsCount() == 0) {
			AdView adView = new AdView(activity, adKey);
			adView.load();
			listView.addHeaderView(adView);
		}
		// The adapter is created once and reused; later calls only notify it.
		if (adapter == null) {
			adapter = new BookListAdapter(this);
			listView.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
		// The empty view appears only on page 0 or 1 with no books; for example, an empty page 3
		// keeps the list visible with its earlier rows.
		if (allowRefresh && (pageIndex == 1 || pageIndex == 0)
				&& (books == null || books.length() == 0)) {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	public final void openBook(int bookId) {
		Intent intent = new Intent();
		intent.putExtra("QDBookId", bookId);
		intent.setClass(activity, ShowBookActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * Builds a fresh popup each call and stores it in popupWindow, so dismissPopup only closes the
	 * most recent one.
	 */
	public final void showBookMenu(View view, int position) {
		View contentView = inflater.inflate(R.layout.recomend_item_menu,
				null);

		TextView button1 = (TextView) contentView
				.findViewById(R.id.add_book);
		TextView button2 = (TextView) contentView
				.findViewById(R.id.open_to_read);
		// Both buttons carry the item position as their tag, so the one shared listener can tell
		// which book was chosen.
		button1.setTag(position);
		button2.setTag(position);
		button1.setOnClickListener(popupClickListener);

		button2.setOnClickListener(popupClickListener);

		popupWindow = new PopupWindow(contentView);
		popupWindow.setWidth(activity.dpToPx(90.0F));
		popupWindow.setHeight(activity.dpToPx(100.0F));
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.PopupAnimationAlpha);
		// A background drawable is set so the outside-touchable setting can dismiss the popup on a
		// touch outside it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		int xPos, yPos;

		int location[] = new int[2];

		view.getLocationInWindow(location);

		// The popup sits 50 dp left of and 30 dp below the anchor's window position; at density 2,
		// an anchor at (200, 400) gives (100, 460).
		xPos = location[0] - activity.dpToPx(50.0F);
		yPos = location[1] + activity.dpToPx(30.0F);

		try {
			popupWindow.showAtLocation(listView, Gravity.TOP
					| Gravity.LEFT, xPos, yPos);
			popupWindow.update();
		} catch (Exception e) {
		}
	}

	/**
	 * Same effect as dismissPopup.
	 */
	public final void hideActions() { dismissPopup(); }

	public final void dismissPopup() {
		if (popupWindow != null)
			popupWindow.dismiss();
	}

}
