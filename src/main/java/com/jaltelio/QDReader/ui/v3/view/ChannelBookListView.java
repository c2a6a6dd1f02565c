/*
 * Shows a channel's book list in a pull-to-refresh list hosted by NewChannelActivity. loadData
 * resets to page 1, reads the no-cover setting, builds the channel URL and, while no book array is
 * held, queues a JsonLoadTask on the activity's background runner. loadNextPage advances
 * pageNumber and queues a UrlQueryRunnable instead. refreshList then notifies the data listener,
 * adds an ad header once, binds or updates the adapter and shows the empty text for an empty first
 * page. Same-package listener classes get this view in their constructors and read its
 * package-private fields, with two private ones exposed through static accessors.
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

import com.jaltelio.QDReader.listener.BookListLoadListener;
import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.book.ActivityHelper;
import com.jaltelio.QDReader.book.BookListRequest;
import com.jaltelio.QDReader.ui.textread.BookListDataLoader;
import com.jaltelio.QDReader.ui.v3.NewChannelActivity;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;
import com.jaltelio.QDReader.ui.view.AdView;
import com.jaltelio.QDReader.ui.widget.RefreshListView.PullToRefreshListView;
import com.jaltelio.QDReader_C151460.R;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ChannelBookListView extends RelativeLayout implements
		BookListLoadListener {
	/**
	 * The context must be a NewChannelActivity; any other context fails the cast with a
	 * ClassCastException.
	 */
	public ChannelBookListView(Context context) {
		super(context);
		this.activity = ((NewChannelActivity) context);
		this.firstPage = true;
		this.bookListRequest = new BookListRequest(this.activity);
		this.dataLoader = new BookListDataLoader(this.activity);
		BookListDataLoader loader = this.dataLoader;
		this.layoutInflater = LayoutInflater.from(this.activity);
		this.rootView = ((LinearLayout) this.layoutInflater.inflate(
				R.layout.bookstore_booklist, null));
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		addView(this.rootView, layoutParams);
		this.bookListView = ((PullToRefreshListView) this.rootView.findViewById(R.id.lstBooklist));
		this.emptyView = ((TextView) this.rootView.findViewById(R.id.txtEmpty));
		this.currentActionView = ((TextView) this.rootView.findViewById(R.id.current_action));
		// Appends the activity's daily quote on a new line after the text the layout already gives
		// this view.
		this.currentActionView.setText(this.currentActionView.getText() + "\n"
				+ this.activity.getDailyQuote());
		// Starts with the root's first child shown and its second hidden.
		this.rootView.getChildAt(0).setVisibility(View.VISIBLE);
		this.rootView.getChildAt(1).setVisibility(View.GONE);
		// Pattern letter kk gives hours 1 to 24, so midnight prints as 24:00, not 00:00.
		this.dateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm");
		this.bookListView.setOnItemClickListener(new ChannelItemClickListener(this));
		this.bookListView.setOnScrollListener(new ChannelScrollListener(this));
		this.bookListView.setOnTouchListener(new HideOnTouchListener(this));
		this.bookListView.setOnRefreshListener(new RefreshListener2(this));
	}

	// 供同包的监听器类读取私有字段
	static BookListRequest getBookListRequest(ChannelBookListView view) {
		return view.bookListRequest;
	}

	static UserCenterListener getUserCenterListener(ChannelBookListView view) {
		return view.userCenterListener;
	}

	public final void setChannelInfo(String chId, String title) {
		this.channelId = chId;
		this.channelTitle = title;
	}

	public final void setFooterUrl(String url) {
		this.footerUrl = url;
		// The footer is added only for a non-null, non-empty URL, and each such call adds another
		// footer view.
		if ((this.footerUrl != null) && (this.footerUrl.length() > 0)) {
			final LoadingRetryListener loadingRetryListener = new LoadingRetryListener(this);
			this.footerView = ((LinearLayout) this.layoutInflater.inflate(
					R.layout.bookstore_booklist_footer, null));
			this.bookListView.addFooterView(this.footerView);
			this.footerView.setOnClickListener(loadingRetryListener);
			this.footerNameView = ((TextView) this.footerView
					.findViewById(R.id.bookstore_booklist_footer_name));
		}
	}

	/**
	 * 載入書單列表
	 */
	@Override
	public final void loadData() {
		this.emptyView.setVisibility(View.GONE);
		// The helper is created on the first load and reused on later reloads.
		if (this.activityHelper == null) {
			this.activityHelper = new ActivityHelper(this.activity);
		}

		// Every call resets paging to the first page, whatever loadNextPage had reached.
		this.pageNumber = 1;
		// 读取“不显示封面模式”设置
		String dataString = SettingAccess.getSetting(this.activity
				.getDataAccess(),
				"SettingBookStoreNoImage", "0");
		// Only the value "1", in any letter case, turns cover images off; an unset setting
		// defaults to "0".
		if (dataString.equalsIgnoreCase("1")) {
			this.noImageSetting = true;
		} else {
			this.noImageSetting = false;
		}

		// 构建url
		channelPageUrl = "http://api.bookstore.example/BookStoreAPIV2/GetBookChannel.ashx"
				+ "?cId="
				+ activity.channelId
				+ "&tId="
				+ activity.typeId;

		String msg = "频道子页面URL===" + channelPageUrl;

		// A request is queued only while bookArray is null; once it is set, loadData just resets
		// page and settings. The URL uses the activity's channelId and typeId, not the channelId
		// stored by setChannelInfo.
		if (this.bookArray == null) {
			this.activity.runInBackground(new JsonLoadTask(this));
			if (this.channelPageUrl.indexOf("?") >= 0) {
				String pageName = this.channelPageUrl.substring(1
						+ this.channelPageUrl.lastIndexOf("/"),
						this.channelPageUrl.indexOf("?"));
				String query = this.channelPageUrl.substring(1
						+ this.channelPageUrl.indexOf("?"),
						this.channelPageUrl.length());
			} else {
				String pageName = this.channelPageUrl.substring(1
						+ this.channelPageUrl.lastIndexOf("/"),
						this.channelPageUrl.length());
			}
		}
	}

	public final void loadNextPage() {
		this.emptyView.setVisibility(View.GONE);
		// The page moves before the runnable is queued, so 1 becomes 2; nothing here checks
		// hasMore first.
		this.pageNumber = (1 + this.pageNumber);
		this.activity.runInBackground(new UrlQueryRunnable(this));
	}

	public final void refreshList() {
		// The listener receives channelData as it stands, which may still be null.
		if (this.dataListener != null)
			dataListener.onDataLoaded(this.channelData);
		AdView adView;
		// The ad header is added only while the list has no header views, so repeated refreshes do
		// not stack ads.
		if (this.bookListView.getHeaderViewsCount() == 0) {
			adView = new AdView(this.activity, this.adPosition);
			adView.loadAd();
			this.bookListView.addHeaderView(adView);
		}
		// The adapter is created and attached once; later calls only notify it of changes.
		if (this.adapter == null) {
			this.adapter = new BookListAdapter(this);
			this.bookListView.setAdapter(this.adapter);
		}
		this.adapter.notifyDataSetChanged();
		// The empty text replaces the list only when firstPage is set, the page is 0 or 1, and the
		// book array is null or empty. After loadData (page 1) with no books, the list is hidden.
		// Nothing in this method shows the list again.
		if ((this.firstPage) && (this.pageNumber == 1 || this.pageNumber == 0)
				&& (this.bookArray == null || this.bookArray.length() == 0)) {
			this.emptyView.setVisibility(View.VISIBLE);
			this.bookListView.setVisibility(View.GONE);
		}
	}

	public final void openBook(int bookId) {
		Intent intent = new Intent();
		// The book id travels as an int extra under "QDBookId".
		intent.putExtra("QDBookId", bookId);
		intent.setClass(this.activity, ShowBookActivity.class);
		this.activity.startActivity(intent);
	}

	public final void showRecommendMenu(View anchorView, int position) {
		View menuView = this.layoutInflater.inflate(R.layout.recomend_item_menu,
				null);
		TextView addToLibText = (TextView) menuView.findViewById(R.id.add_book);
		TextView openToReadText = (TextView) menuView
				.findViewById(R.id.open_to_read);
		// Each item's tag holds the row position, the only per-row value the shared
		// menuClickListener gets.
		addToLibText.setTag(Integer.valueOf(position));
		openToReadText.setTag(Integer.valueOf(position));
		addToLibText.setOnClickListener(this.menuClickListener);
		openToReadText.setOnClickListener(this.menuClickListener);

		// Each call builds a new popup and replaces the reference; an earlier popup is not
		// dismissed here.
		this.popupWindow = new PopupWindow(menuView);
		this.popupWindow.setWidth(this.activity.dipToPx(90.0F));
		this.popupWindow.setHeight(this.activity.dipToPx(100.0F));
		this.popupWindow.setFocusable(true);
		this.popupWindow.setTouchable(true);
		this.popupWindow.setOutsideTouchable(true);
		this.popupWindow.setAnimationStyle(R.style.PopupAnimationAlpha);
		// A background drawable is set so that, together with setOutsideTouchable, a touch outside
		// can dismiss the popup.
		this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
		int[] location = new int[2];
		anchorView.getLocationInWindow(location);
		// Any exception from showing the popup is swallowed, and the menu simply does not appear.
		try {
			// Offsets are taken from the anchor's window position. For an anchor at (200, 400)
			// with 1 dp = 2 px, the popup goes to x = 200 - 100 = 100 and y = 400 + 60 = 460.
			this.popupWindow
					.showAtLocation(this.bookListView, Gravity.LEFT | Gravity.TOP, -this.activity
							.dipToPx(50.0F)
							+ location[0], location[1]
							+ this.activity.dipToPx(30.0F));
			this.popupWindow.update();
			return;
		} catch (Exception e) {
		}
	}

	public final void dismissMenu() {
		// Does nothing before the first showRecommendMenu call.
		if (this.popupWindow != null)
			this.popupWindow.dismiss();
	}

	/**
	 * Created lazily by refreshList and reused after that.
	 */
	BookListAdapter adapter;
	/**
	 * Read again from settings on every loadData call.
	 */
	boolean noImageSetting;
	NewChannelActivity activity;
	String adPosition;
	private BookListRequest bookListRequest;
	LinearLayout footerView;
	TextView footerNameView;
	/**
	 * Field initializers run before the constructor body, so this listener and the handler exist
	 * before any view is inflated.
	 */
	View.OnClickListener itemClickListener = new ItemClickListener(this);
	String channelId;
	String channelTitle;
	JSONObject channelData;
	String channelPageUrl;
	private UserCenterListener userCenterListener;
	public TextView currentActionView;
	public BookListDataLoader dataLoader;
	SimpleDateFormat dateFormat;
	LayoutInflater layoutInflater;
	PullToRefreshListView bookListView;
	TextView emptyView;
	Handler handler = new ChannelHandler(this);
	String footerUrl;
	JSONArray bookArray;
	// 频道或者书单当前页码
	int pageNumber;
	/**
	 * Set to true here and in the constructor; refreshList tests it before showing the empty text.
	 */
	boolean firstPage = true;
	LinearLayout rootView;
	public boolean hasMore = false;
	public boolean started = false;
	public boolean refreshing = false;
	public boolean loaded = false;

	public boolean pullEnabled = true;
	boolean showCategory = true;
	public RecommendDataListener dataListener;
	
	PopupWindow popupWindow;
	/**
	 * One instance serves both popup items, which are told apart by view id and tag.
	 */
	View.OnClickListener menuClickListener = new BookItemClickHandler(this);
	/**
	 * Stays null until the first loadData call.
	 */
	ActivityHelper activityHelper;
}
