/*
 * Builds the buy tab in code and runs two asynchronous round trips through one handler: loadData
 * fetches the chapter list on a background thread and handleChapterList applies it, while
 * sendOrder runs BookStatusTask in the background. The chapters array is replaced on each load and
 * is the only source for the list, the single-chapter price and the batch totals. The selected
 * chapter is kept on the activity as selectedChapterId so the row clicks, the adapter and the buy
 * actions share it. The static helpers take the panel as an argument so the listener and handler
 * classes can call in.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.network.BookApiRequest;
import com.jaltelio.QDReader.ui.BuyActivity;
import com.jaltelio.QDReader_C151460.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The chapter-buy tab of BuyActivity: the unbought VIP chapters from the one being read, with
 * their prices and the balance; buy this chapter, the next 10/20/50/100, or all, through the
 * billing server (BookStatusTask). Refusals are shown as the server words them.
 */
public final class BuyChapterPanel extends LinearLayout {
	BuyActivity activity;
	Context context;
	LayoutInflater layoutInflater;
	/**
	 * Starts empty so price lookups and batch totals before the first reply simply find no
	 * chapters; each reply replaces it.
	 */
	JSONArray chapters = new JSONArray();
	/**
	 * Sent as the page offset with every fetch.
	 */
	int pageOffset = 0;
	int retryCount = 0;
	/**
	 * Taken from the reply's PriceMode, 0 when absent, and read by other classes through
	 * getPriceMode.
	 */
	int priceMode = 0;
	ProgressDialog progressDialog;
	TextView loadingText;
	TextView balanceText;
	CheckBox autoBuyCheckBox;
	ChapterListAdapter adapter;
	/**
	 * Shared with the listener classes through getHandler so their background results return to
	 * this panel.
	 */
	private final Handler handler = new ChapterListHandler(this);

	public BuyChapterPanel(BuyActivity activity) {
		super(activity);
		this.activity = activity;
		this.context = activity;
		this.layoutInflater = LayoutInflater.from(activity);
		setOrientation(VERTICAL);
		// One listener serves every option label and button below; it tells them apart by the ids
		// they are given.
		BuyChapterClickListener listener = new BuyChapterClickListener(this);
		balanceText = new TextView(activity);
		addView(balanceText);
		// Built with id 0, so text() adds it straight to the panel, between the balance line and
		// the list; a tap on it goes to LoadingClickListener.
		loadingText = text("\u52a0\u8f7d\u4e2d...", 0, null);
		loadingText.setOnClickListener(new LoadingClickListener(this));
		ListView list = new ListView(activity);
		adapter = new ChapterListAdapter(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				// This list has no header rows, so the position indexes chapters directly; the
				// redraw lets every row reflect the new selection.
				BuyChapterPanel.this.activity.selectedChapterId = chapters.optJSONObject(position).optInt("ChapterId");
				adapter.notifyDataSetChanged();
			}
		});
		// Zero height with weight 1 makes the list take whatever height the balance, options and
		// buttons leave.
		addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout options = new LinearLayout(activity);
		autoBuyCheckBox = new CheckBox(activity);
		options.addView(autoBuyCheckBox);
		// These labels get non-zero ids, so text() does not add them to the panel and they go into
		// the options row instead.
		options.addView(text("\u81ea\u52a8\u8ba2\u9605\u65b0\u7ae0\u8282", R.id.buychapter_main_autobuy_txt, listener));
		options.addView(text("\u66f4\u65b0\u63d0\u9192", R.id.buychapter_main_updatenotify_txt, listener));
		options.addView(text("\u5145\u503c", R.id.txtCharge, listener));
		addView(options);
		LinearLayout buttons = new LinearLayout(activity);
		buttons.addView(button("\u8ba2\u9605\u672c\u7ae0", R.id.btnBuyChapter, listener));
		buttons.addView(button("\u6279\u91cf\u8ba2\u9605", R.id.btnBuyChapterForward, listener));
		buttons.addView(button("\u5168\u672c\u8ba2\u9605", R.id.btnBuyAllChapter, listener));
		addView(buttons);
	}

	/**
	 * Only id-less labels are added to the panel itself; a caller passing an id must place the
	 * view. Every label gets 6dp of padding on all sides.
	 */
	private TextView text(String label, int id, OnClickListener listener) {
		TextView view = new TextView(activity);
		view.setText(label);
		view.setPadding(activity.dpToPx(6), activity.dpToPx(6), activity.dpToPx(6), activity.dpToPx(6));
		if (id != 0)
			view.setId(id);
		if (listener != null)
			view.setOnClickListener(listener);
		if (id == 0)
			addView(view);
		return view;
	}

	private Button button(String label, int id, OnClickListener listener) {
		Button view = new Button(activity);
		view.setText(label);
		view.setId(id);
		view.setOnClickListener(listener);
		return view;
	}

	/**
	 * Static accessors so helper classes can reach the panel's handler and price mode.
	 */
	static Handler getHandler(BuyChapterPanel panel) {
		return panel.handler;
	}

	static int getPriceMode(BuyChapterPanel panel) {
		return panel.priceMode;
	}

	/**
	 * Fetches the price list in the background; the answer comes back as message 4.
	 */
	public final void loadData() {
		// The activity's loading view and the panel's loading label are shown until a reply
		// arrives; handleChapterList hides the label.
		activity.loadingView.setVisibility(VISIBLE);
		loadingText.setVisibility(VISIBLE);
		activity.runInBackground(new Runnable() {
			public void run() {
				// Runs off the main thread; the JSON reply is posted unchanged to the handler.
				JSONObject json = new BookApiRequest(activity, activity.bookId).fetchVipChapters(activity.bookId,
						activity.chapterId, pageOffset);
				handler.sendMessage(handler.obtainMessage(4, json));
			}
		});
	}

	static void retryLoad(BuyChapterPanel panel) {
		panel.loadData();
	}

	/**
	 * Applies a list reply: missing Data becomes an empty array, and PriceMode, AutoBuy and
	 * Balance default to 0, with the auto-buy box ticked only when AutoBuy is 1.
	 */
	static void handleChapterList(BuyChapterPanel panel, JSONObject json) {
		panel.loadingText.setVisibility(GONE);
		panel.chapters = json.optJSONArray("Data") != null ? json.optJSONArray("Data") : new JSONArray();
		panel.priceMode = json.optInt("PriceMode", 0);
		panel.activity.autoBuy = json.optInt("AutoBuy", 0);
		panel.autoBuyCheckBox.setChecked(panel.activity.autoBuy == 1);
		// A selection still at 0 falls back to the chapter being read, so the first load selects
		// it while a reload keeps the user's pick.
		if (panel.activity.selectedChapterId == 0)
			panel.activity.selectedChapterId = panel.activity.chapterId;
		panel.balanceText.setText("\u8d26\u6237\u4f59\u989d\uff1a" + json.optInt("Balance", 0) + "\u70b9");
		if (panel.chapters.length() == 0)
			panel.loadingText.setText("\u6ca1\u6709\u9700\u8981\u8ba2\u9605\u7684\u7ae0\u8282");
		panel.adapter.notifyDataSetChanged();
	}

	/**
	 * ErrorDialogTask is run directly on the calling thread, not posted.
	 */
	public final void showError(String message) {
		loadingText.setText(message);
		new ErrorDialogTask(this, message).run();
	}

	/**
	 * Linear search of the loaded chapters; an id not in the list, including before any load,
	 * prices at 0. With chapters [{ChapterId 5, Price 12}], priceOf(5) is 12 and priceOf(6) is 0.
	 */
	private int priceOf(int chapterId) {
		for (int i = 0; i < chapters.length(); i++) {
			JSONObject chapter = chapters.optJSONObject(i);
			if (chapter.optInt("ChapterId") == chapterId)
				return chapter.optInt("Price", 0);
		}
		return 0;
	}

	/** "订阅本章": asks, then orders the selected chapter (mode 3). */
	static void buyChapter(BuyChapterPanel panel) {
		// Confirming passes the selected id as a string to RetryDialogListener.
		int id = panel.activity.selectedChapterId;
		new AlertDialog.Builder(panel.activity).setTitle("\u8ba2\u9605\u7ae0\u8282")
				.setMessage("\u8ba2\u9605\u672c\u7ae0\u9700\u8981" + panel.priceOf(id) + "\u70b9")
				.setPositiveButton("\u8ba2\u9605", new RetryDialogListener(panel, String.valueOf(id)))
				.setNegativeButton("\u53d6\u6d88", null).show();
	}

	/** A count picked in the batch dialog: asks, then orders the next `count` chapters (mode 2). */
	static void buyChapter(BuyChapterPanel panel, int count) {
		// Totals the prices of the first count loaded chapters and stops early when fewer are
		// loaded: count 10 over three chapters priced 5, 5 and 8 gives 18.
		int total = 0;
		for (int i = 0; i < panel.chapters.length() && i < count; i++)
			total += panel.chapters.optJSONObject(i).optInt("Price", 0);
		new AlertDialog.Builder(panel.activity).setTitle("\u6279\u91cf\u8ba2\u9605")
				.setMessage("\u8ba2\u9605\u540e\u7eed" + count + "\u7ae0\uff0c\u7ea6\u9700" + total + "\u70b9")
				.setPositiveButton("\u8ba2\u9605", new DialogButtonListener(panel, count))
				.setNegativeButton("\u53d6\u6d88", null).show();
	}

	/**
	 * Offers four batch sizes; the index picked goes to CoinAmountDialogListener.
	 */
	static void buyNextChapter(BuyChapterPanel panel) {
		new AlertDialog.Builder(panel.activity).setTitle("\u6279\u91cf\u8ba2\u9605")
				.setItems(new String[] { "10\u7ae0", "20\u7ae0", "50\u7ae0", "100\u7ae0" }, new CoinAmountDialogListener(panel))
				.show();
	}

	static void buyAllChapters(final BuyChapterPanel panel) {
		new AlertDialog.Builder(panel.activity).setTitle("\u5168\u672c\u8ba2\u9605")
				.setMessage("\u8ba2\u9605\u672c\u4e66\u5168\u90e8VIP\u7ae0\u8282\uff1f")
				.setPositiveButton("\u8ba2\u9605", new android.content.DialogInterface.OnClickListener() {
					public void onClick(android.content.DialogInterface dialog, int which) {
						// Whole-book order: mode 1, extra 0 and no chapter ids.
						sendOrder(panel, 1, 0, "");
					}
				}).setNegativeButton("\u53d6\u6d88", null).show();
	}

	/** Places the order (BookStatusTask); the answer comes back as message 3. */
	static void sendOrder(BuyChapterPanel panel, int mode, int extra, String ids) {
		// The progress dialog is skipped while the activity is finishing, but the order is still
		// sent; the dialog is cancelable, so the user can close it while the task runs.
		if (!panel.activity.isFinishing())
			panel.progressDialog = ProgressDialog.show(panel.activity, null, "\u6b63\u5728\u8ba2\u9605...", true, true);
		panel.activity.runInBackground(new BookStatusTask(panel, ids, mode, extra));
	}

	/**
	 * Flips updateNotify between 0 and 1, stores it by localBookId and toasts the new state; it
	 * does nothing when no book is loaded.
	 */
	static void toggleUpdateNotify(BuyChapterPanel panel) {
		if (panel.activity.book == null)
			return;
		panel.activity.book.updateNotify = panel.activity.book.updateNotify == 0 ? 1 : 0;
		panel.activity.getDataAccess().setUpdateNotify(panel.activity.book.localBookId, panel.activity.book.updateNotify);
		panel.activity.showToast(panel.activity.book.updateNotify == 1 ? "\u8bbe\u7f6e\u66f4\u65b0\u63d0\u9192\u6210\u529f"
				: "\u53d6\u6d88\u66f4\u65b0\u63d0\u9192\u6210\u529f", false);
	}
}
