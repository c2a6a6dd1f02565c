/*
 * Search results list. loadSearch fetches a page of results in the background and posts the reply
 * back to the thread that called it. showPage then appends that page's books and records the
 * total. onScroll asks for the next page once the last row is visible. Only the latest search
 * counts: a reply is dropped once books has been replaced.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.http.JsonRequest;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;
import com.jaltelio.QDReader_C151460.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The search results (SearchMainActivity): pages of books ({Result 0, Count, Data [books]}) loaded
 * as the list scrolls to its end; a tap opens the book's detail, the add button puts it on the
 * shelf.
 */
public final class SearchBookView_BookStore_BookList extends LinearLayout
		implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, View.OnClickListener {
	final BaseActivity activity;
	final LayoutInflater inflater;
	final JsonRequest coverLoader;
	/**
	 * Replaced rather than cleared on a new search, because the reply check in loadSearch compares
	 * this array by identity.
	 */
	JSONArray books = new JSONArray();
	boolean noCover;
	/**
	 * Defaults to this view, whose onClick expects the row index as the clicked view's tag.
	 */
	View.OnClickListener clickListener = this;
	/**
	 * loadSearch never resets it, so a new search keeps whatever page was set last.
	 */
	public int pageIndex;
	private final ListView listView;
	private final View loadingView;
	private final TextView emptyView;
	private final BookListAdapter2 adapter;
	private String url;
	/**
	 * Total result count from the last good page; more pages load only while fewer books than this
	 * are listed.
	 */
	private int total;
	/**
	 * Set while a request is pending, so onScroll starts no second one.
	 */
	private boolean loading;

	public SearchBookView_BookStore_BookList(BaseActivity activity) {
		super(activity);
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		coverLoader = new JsonRequest(activity);
		coverLoader.defaultImageResId = R.drawable.defaultcover;
		// Covers are off only when the stored setting is exactly "1"; the default is "0".
		noCover = SettingAccess.getSetting(activity.getDataAccess(), "SettingBookStoreNoImage", "0").equals("1");
		LinearLayout content = (LinearLayout) inflater.inflate(R.layout.bookstore_booklist, null);
		// -1 is MATCH_PARENT, for both width and height.
		addView(content, -1, -1);
		// The inflated layout's first child serves as the loading indicator.
		loadingView = content.getChildAt(0);
		listView = (ListView) content.findViewById(R.id.lstBooklist);
		emptyView = (TextView) content.findViewById(R.id.txtEmpty);
		adapter = new BookListAdapter2(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
	}

	static JsonRequest getCoverLoader(SearchBookView_BookStore_BookList view) {
		return view.coverLoader;
	}

	/** Loads page pageIndex of the search url; more adds it to the shown books, else they are replaced. */
	public final void loadSearch(final String url, final boolean more) {
		this.url = url;
		if (!more)
			books = new JSONArray();
		loading = true;
		// The indicator shows only while nothing is listed yet. A further page loads beneath the
		// rows already shown.
		loadingView.setVisibility(books.length() == 0 ? View.VISIBLE : View.GONE);
		emptyView.setVisibility(View.GONE);
		// The page goes after ? or &, depending on whether url already has a query. For example,
		// "list?key=a" with pageIndex 2 gives "list?key=a&pageIndex=2".
		final String request = url + (url.indexOf('?') >= 0 ? "&" : "?") + "pageIndex=" + pageIndex;
		// The Handler binds to the calling thread's Looper, so loadSearch must be called on a
		// Looper thread, normally the UI thread, for showPage to run there.
		final Handler handler = new Handler();
		// Captures the array this request fills. A later search with more false replaces books, so
		// this reply then fails the identity check and is discarded.
		final JSONArray target = books;
		activity.runInBackground(new Runnable() {
			public void run() {
				final JSONObject json = coverLoader.fetchJson(request, "UTF-8");
				handler.post(new Runnable() {
					public void run() {
						if (target == books)
							showPage(json);
					}
				});
			}
		});
	}

	final void showPage(JSONObject json) {
		loading = false;
		loadingView.setVisibility(View.GONE);
		// A null reply, a missing Data array or a Result other than 0 shows the failure text.
		// loading was cleared first, so a failed page does not block later loads.
		JSONArray data = json == null ? null : json.optJSONArray("Data");
		if (data == null || json.optInt("Result", -1) != 0) {
			emptyView.setText("加载失败,请检查网络");
			emptyView.setVisibility(View.VISIBLE);
			return;
		}
		// Count is the server's total; when it is missing, the page length is used. With 20 rows
		// and no Count on the first page, total becomes 20, so no further page loads.
		total = json.optInt("Count", data.length());
		for (int i = 0; i < data.length(); i++)
			books.put(data.optJSONObject(i));
		emptyView.setText("没有找到相关书籍");
		// The empty text is set even when hidden, so it is ready whenever the list is empty.
		emptyView.setVisibility(books.length() == 0 ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Click positions include header rows, so those are subtracted. A tap on a header gives a
		// negative index, for which optJSONObject returns null.
		JSONObject book = books.optJSONObject(position - listView.getHeaderViewsCount());
		if (book == null)
			return;
		Intent intent = new Intent(activity, ShowBookActivity.class);
		intent.putExtra("QDBookId", book.optInt("BookId"));
		activity.startActivity(intent);
	}

	/** The add button of a row (its tag is the row): the book goes on the shelf. */
	@Override
	public void onClick(View v) {
		// The tag must be an Integer row index into books.
		JSONObject book = books.optJSONObject(((Integer) v.getTag()).intValue());
		if (book != null)
			activity.addToBookshelf(book.optInt("BookId"), book.optString("BookName"), book.optString("AuthorName"), false, "search", "");
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int count) {
		// The next page loads only when no request is pending, a search exists, fewer books than
		// total are listed and the last visible row reaches the end. For example, first 10 plus
		// visible 10 reaches count 20.
		if (!loading && url != null && books.length() < total && first + visible >= count) {
			// Incremented before loadSearch, so the request asks for the new page.
			pageIndex++;
			loadSearch(url, true);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
	}
}
