/*
 * Shows a plain ListView of books from emptyPlaceholderBooks inside the same inflated layout as
 * the bookstore list, without paging or pull-to-refresh. The handler and listeners are built with
 * this view, and the static accessors let them reach its private request object and callback.
 * refreshList is static and takes the view, adding an ad header once, creating the adapter once,
 * and switching between the list and a fixed "no books" message.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.http.JsonRequest;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;
import com.jaltelio.QDReader_C151460.R;

import java.text.SimpleDateFormat;

import org.json.JSONArray;

/**
 * The Context must be a BaseActivity, because the constructor casts it.
 */
public class BookStore_UserCenter_BookList extends RelativeLayout {
	JSONArray emptyPlaceholderBooks;
	TextView infoText;
	String adKey;
	boolean noImageMode;
	private RecommendCallback callback;
	UserCenterBookAdapter adapter;
	/**
	 * Created during field initialization, before the constructor body runs, so it refers to this
	 * view from the start.
	 */
	Handler uiHandler = new UserCenterBookHandler(this);
	BaseActivity activity;
	private JsonRequest dataManager;
	LayoutInflater inflater;
	LinearLayout rootView;
	ListView listView;
	TextView emptyMessageView;
	SimpleDateFormat dateFormat;

	static JsonRequest getDataManager(BookStore_UserCenter_BookList userCenterBookList) {
		return userCenterBookList.dataManager;
	}

	static RecommendCallback getCallback(BookStore_UserCenter_BookList userCenterBookList) {
		return userCenterBookList.callback;
	}

	public BookStore_UserCenter_BookList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.activity = (BaseActivity) context;
		dataManager = new JsonRequest(activity);

		inflater = LayoutInflater.from(activity);
		rootView = (LinearLayout) inflater.inflate(R.layout.bookstore_booklist,
				null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT);
		this.addView(rootView, layoutParams);
		listView = (ListView) rootView.findViewById(R.id.lstBooklist);
		emptyMessageView = (TextView) rootView.findViewById(R.id.txtEmpty);
		TextView currentAction = (TextView) rootView.findViewById(R.id.current_action);
		currentAction.setText(currentAction.getText() + "\n" + activity.getDailyQuote());
		// Starts with the first child of the inflated layout shown and the second hidden.
		rootView.getChildAt(0).setVisibility(View.VISIBLE);
		rootView.getChildAt(1).setVisibility(View.GONE);
		// The "kk" pattern gives hours 1 to 24 instead of 0 to 23.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm");
		listView.setOnItemClickListener(new UserCenterBookClickListener(this));
		listView.setOnScrollListener(new BookListScrollListener(this));
		listView.setOnTouchListener(new BookListTouchListener(this));
	}

	static void refreshList(BookStore_UserCenter_BookList userCenterBookList) {
		// The ad header is added only when the list has no header yet, so repeated refreshes do
		// not stack ads.
		if (userCenterBookList.listView.getHeaderViewsCount() == 0) {
			AdView adView = new AdView(userCenterBookList.activity,
					userCenterBookList.adKey);
			adView.load();
			userCenterBookList.listView.addHeaderView(adView);
		}

		if (userCenterBookList.adapter == null) {
			userCenterBookList.adapter = new UserCenterBookAdapter(
					userCenterBookList);
			userCenterBookList.listView.setAdapter(userCenterBookList.adapter);
		}

		// A null or zero-length array hides the list and shows the message; any book at all shows
		// the list.
		if (userCenterBookList.emptyPlaceholderBooks == null
				|| userCenterBookList.emptyPlaceholderBooks.length() == 0) {
			userCenterBookList.listView.setVisibility(View.GONE);
			userCenterBookList.emptyMessageView.setVisibility(View.VISIBLE);
			userCenterBookList.emptyMessageView.setText("暂无书籍");
		} else {
			userCenterBookList.listView.setVisibility(View.VISIBLE);
			userCenterBookList.emptyMessageView.setVisibility(View.GONE);
		}
		// Runs after the visibility switch, so the adapter is notified in both the empty and the
		// non-empty case.
		userCenterBookList.adapter.notifyDataSetChanged();
	}

	public final void openBook(int bookId) {

			Intent intent = new Intent();
			intent.putExtra("QDBookId", bookId);
			intent.setClass(activity, ShowBookActivity.class);
			activity.startActivity(intent);
	}

}
