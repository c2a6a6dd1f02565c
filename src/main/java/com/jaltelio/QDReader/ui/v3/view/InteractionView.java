/*
 * Builds a tab bar over five stacked pages; each tab's tag is its index, and only the chosen page
 * stays visible. The constructor shows the first page before the first background fetch, so a page
 * is on screen while the data loads. The first successful load is told apart from later ones by
 * actionType still being null. Only on that load are the ticket, donation and pink-ticket sections
 * picked out of jsonData and the requested page chosen. Handler messages run on the looper of the
 * thread that built the view, so page updates and toasts happen there.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.view.CuiGengView;
import com.jaltelio.QDReader.ui.view.DashangView;
import com.jaltelio.QDReader.ui.view.InteractionBaseView;
import com.jaltelio.QDReader.ui.view.PingJiaView;
import com.jaltelio.QDReader.ui.view.VoteRewardView;

import org.json.JSONObject;

/**
 * The book's interaction page for bookId: tabs over the urge (cg), donate (ds), rate (pj),
 * monthly ticket (yp) and pink ticket (tj) pages. Its data (jsonData, the signed-in user's
 * tickets and balance) is fetched by InteractDataTask and answered on handler (1 loaded, 2
 * refused, 3 no answer); then the pages show it and requestPage opens. A page's submit comes
 * back through ReaderCallbackAdapter to performAction, which ContentLoadTask sends (message 2
 * with the action); the answer is shown and the data fetched again. Coming back from sign-in,
 * charging or a share sign-in (onResult/onOk) hands the result to the pages and fetches again.
 */
public class InteractionView extends LinearLayout implements Handler.Callback, View.OnClickListener {
	/**
	 * PAGES, TITLES, pages and tabs are parallel by index, and the loops in the constructor and
	 * showPage assume all four have the same length.
	 */
	static final String[] PAGES = { "cg", "ds", "pj", "yp", "tj" };
	static final String[] TITLES = { "催更", "打赏", "评价", "月票", "粉红票" };
	BaseActivity activity;
	int bookId;
	public String requestPage;
	JSONObject jsonData;
	Handler handler = new Handler(this);
	String actionType;
	JSONObject ypData, dsData, tjData;
	int ypParam = 3, dsParam = 1, tjParam = 4;
	final ViewClickDispatcher dispatcher = new ViewClickDispatcher(this);
	ViewSwitchListener viewSwitchListener;
	String chapterList;
	int userId;
	String contentType;
	int chapterTitle;
	int flag;
	int quality;
	String sourceUrl;
	int chapterIndex;
	int extra;
	final InteractionBaseView[] pages;
	final TextView[] tabs = new TextView[PAGES.length];
	int currentPage;

	public InteractionView(Context context, int bookId) {
		super(context);
		this.activity = (BaseActivity) context;
		this.bookId = bookId;
		setOrientation(VERTICAL);
		LinearLayout tabBar = new LinearLayout(context);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the tab bar spans the full width at its
		// own height.
		addView(tabBar, -1, -2);
		ReaderCallbackAdapter callback = new ReaderCallbackAdapter(this);
		// The order must match PAGES, because handleMessage casts pages[0] to CuiGengView,
		// pages[1] to DashangView, pages[2] to PingJiaView, and pages[3] and pages[4] to
		// VoteRewardView.
		pages = new InteractionBaseView[] { new CuiGengView(context, callback), new DashangView(context, callback),
				new PingJiaView(context, callback), new VoteRewardView(context, callback), new VoteRewardView(context, callback) };
		((VoteRewardView) pages[4]).setVoteType(0);
		// Tabs share the width equally (width 0, weight 1). Pages get height 0 with weight 1;
		// since the others are GONE, the visible one takes all the height below the tab bar.
		for (int i = 0; i < PAGES.length; i++) {
			tabs[i] = new TextView(context);
			tabs[i].setText(TITLES[i]);
			tabs[i].setGravity(Gravity.CENTER);
			tabs[i].setPadding(0, 12, 0, 12);
			// onClick reads this index back to choose the page.
			tabs[i].setTag(Integer.valueOf(i));
			tabs[i].setOnClickListener(this);
			tabBar.addView(tabs[i], new LinearLayout.LayoutParams(0, -2, 1));
			addView(pages[i], new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		}
		// The first tab is shown before reload, so the first load may later switch to the
		// requested page.
		showPage(0);
		reload();
	}

	final void reload() {
		activity.runInBackground(new InteractDataTask(this));
	}

	/** Shows page `page` (an index of PAGES) and tells it the book. */
	final void showPage(int page) {
		currentPage = page;
		for (int i = 0; i < pages.length; i++) {
			pages[i].setVisibility(i == page ? VISIBLE : GONE);
			tabs[i].setTextColor(i == page ? 0xFF2E6FD8 : 0xFF333333);
		}
		pages[page].onIndexChanged(page);
		dispatcher.onViewClick(pages[page]);
	}

	@Override
	public void onClick(View view) {
		showPage(((Integer) view.getTag()).intValue());
	}

	@Override
	public boolean handleMessage(Message message) {
		if (message.what == 1) {
			((CuiGengView) pages[0]).updateUserInfo();
			((DashangView) pages[1]).loadUserInfo();
			((PingJiaView) pages[2]).updateTicketInfo();
			((VoteRewardView) pages[3]).updateVoteInfo();
			((VoteRewardView) pages[4]).updateVoteInfo();
			// actionType is null only until the first successful load. Later reloads, after a
			// submit or a result, refresh the pages but neither switch tabs nor post
			// ActionDispatchTask again.
			if (actionType == null) {
				// A null requestPage becomes the empty string, so actionType stops being null even
				// when no page was requested.
				actionType = requestPage == null ? "" : requestPage;
				ypData = jsonData.optJSONObject("YuePiao");
				dsData = jsonData.optJSONObject("DaShang");
				tjData = jsonData.optJSONObject("FenHongPiao");
				// Only cg and pj switch the tab here, in any case. For example, requestPage "PJ"
				// shows page 2, while "yp" keeps the current tab.
				if ("cg".equalsIgnoreCase(actionType) || "pj".equalsIgnoreCase(actionType))
					showPage("cg".equalsIgnoreCase(actionType) ? 0 : 2);
				// ActionDispatchTask is posted rather than run directly, so it runs on a later
				// turn of the looper, after this message has been handled.
				handler.post(new ActionDispatchTask(this));
			}
		} else if (message.what == 2 && message.obj != null) {
			Toast.makeText(activity, jsonData == null ? "提交失败，请检查网络" : jsonData.optString("Message"), Toast.LENGTH_LONG).show();
			// The data is fetched again after every submit answer, so the pages show counts that
			// include the submit.
			reload();
		} else {
			// what 3 shows a load-failed text; any other value shows jsonData's Message.
			Toast.makeText(activity, message.what == 3 ? "加载失败，请检查网络" : jsonData.optString("Message"), Toast.LENGTH_LONG).show();
		}
		return true;
	}

	/**
	 * A page's submit: kept in the fields ContentLoadTask sends. A monthly-ticket vote without a
	 * message is confirmed first and then goes out with the thank-you message.
	 */
	final void performAction(String type, int count, String message, int pageId, int amount, int coins, String extraText, int sina, int qq) {
		// Each call overwrites all nine fields, and the task reads whatever the latest call
		// stored.
		chapterList = type;
		userId = count;
		contentType = message;
		chapterTitle = pageId;
		flag = amount;
		quality = coins;
		sourceUrl = extraText;
		chapterIndex = sina;
		extra = qq;
		// Only a null or empty message on "yp" asks first. For example, performAction("yp", 2, "",
		// ...) shows a dialog for 2 tickets and returns without sending.
		if ("yp".equals(type) && (message == null || message.length() == 0)) {
			new AlertDialog.Builder(activity).setMessage("确认投" + count + "张月票？").setPositiveButton("确定", new SpoilerReplyClickListener(this, count))
					.setNegativeButton("取消", new DialogDismissListener(this)).show();
			return;
		}
		activity.runInBackground(new ContentLoadTask(this));
	}

	/** Stops the page's pending work; the view is not used afterwards. */
	public void destroy() {
		// A null token removes every queued message and posted Runnable, including a pending
		// ActionDispatchTask.
		handler.removeCallbacksAndMessages(null);
	}

	public void release() {
		destroy();
	}

	/**
	 * Every page receives every result, whatever the request code.
	 */
	public void onResult(int requestCode, int resultCode, Intent data) {
		for (InteractionBaseView page : pages)
			page.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Unlike onResult, this also fetches the data again after the pages have seen the result.
	 */
	public void onOk(int requestCode, int resultCode, Intent data) {
		onResult(requestCode, resultCode, data);
		reload();
	}

	/**
	 * Behaves exactly like onResult.
	 */
	public void handleRequestResult(int requestCode, int resultCode, Intent data) {
		onResult(requestCode, resultCode, data);
	}

	/**
	 * Behaves exactly like onOk, so the data is fetched again.
	 */
	public void handleOkResult(int requestCode, int resultCode, Intent data) {
		onOk(requestCode, resultCode, data);
	}
}
