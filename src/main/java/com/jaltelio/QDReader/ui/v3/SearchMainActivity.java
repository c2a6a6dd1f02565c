/*
 * Search screen for books: before a search it shows a loading placeholder, then hot keywords and
 * saved history, and a search swaps that panel for a result list built from the search endpoint
 * plus query parameters. onCreate builds the sort tab strip and then either runs a search at once
 * from the intent extra or sets up the keyword panel. performSearch and loadSearchResults share
 * keyword, queryParams and the search button's label. onActivityResult later reuses queryParams
 * with extraParams and requestUrl to reload the same list from page 0. hotKeywords is static, so a
 * fetched list outlives this instance and later openings skip the fetch.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.book.ActivityHelper;
import com.jaltelio.QDReader.support.AppConfig;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.view.SearchBookView_BookStore_BookList;
import com.jaltelio.QDReader.ui.widget.PredicateLayout;
import com.jaltelio.QDReader.ui.widget.PredicateLayoutParams;
import com.jaltelio.QDReader.ui.widget.QDHorizontalScrollView;
import com.jaltelio.QDReader_C151460.R;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchMainActivity extends BaseActivity {
	LayoutInflater inflater;
	public SearchBookView_BookStore_BookList bookList;

	ImageView backImage;
	public AutoCompleteTextView keywordEdit;
	public Button searchButton;
	public LinearLayout searchContainer;
	public ScrollView searchMainView;
	LinearLayout loadingView;
	PredicateLayout hotLayout;
	PredicateLayout historyLayout;
	TextView clearButton;
	TextView changeButton;

	public String keyword = null;
	public LinearLayout rootLayout;
	ActivityHelper activityHelper;
	public boolean largeText;
	
	public BookListListener bookListListener;
	public String requestUrl = null;
	/**
	 * Created with the field initializers, so the handler already exists when onCreate posts the
	 * delayed sort-strip runnable on it.
	 */
	Handler searchHandler = new SearchMainHandler(this);
	String extraParams = "";
	String rankerParam = "";

	/**
	 * Static and shared by every instance; it stays null until filled, and onCreate uses that null
	 * to choose between fetching and showing.
	 */
	public static String[] hotKeywords;
	/**
	 * Index where the next page of hot keywords starts; showHotWords advances it by the number of
	 * words shown and wraps it to 0.
	 */
	int hotIndex = 0;
	
	LinearLayout sortLayout;
	LinearLayout sortItemsLayout;
	TextView filterButton;
	/**
	 * Sort value that updateSortTabs compares, ignoring case, with each tab's tag to find the
	 * selected tab.
	 */
	public String currentSort="";
	QDHorizontalScrollView sortScroll;
	ImageView scrollArrow;
	String[] sortNames;
	String[] sortValues;
	private View.OnClickListener sortClickListener = new SearchResultClickListener(this);
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		inflater = LayoutInflater.from(this);
		rootLayout = (LinearLayout) inflater.inflate(R.layout.searchview, null);
		setContentView(rootLayout);
		keywordEdit = (AutoCompleteTextView) rootLayout.findViewById(R.id.search_keyword_edittext);
		searchButton = (Button) rootLayout.findViewById(R.id.searchview_btn);
		searchButton.setVisibility(View.VISIBLE);

		sortLayout = (LinearLayout)rootLayout.findViewById(R.id.sort_layout);
		filterButton = (TextView)rootLayout.findViewById(R.id.bigSearch_fliter);
		scrollArrow = (ImageView)rootLayout.findViewById(R.id.searchview_scrollarrow);
		
		sortItemsLayout = (LinearLayout)rootLayout.findViewById(R.id.dependent_content);
		sortScroll = (QDHorizontalScrollView)rootLayout.findViewById(R.id.dependent_view);
		sortScroll.setScrollListener(new SortScrollListener(this));
		sortNames = getResources().getStringArray(R.array.big_search_sort_name);
		sortValues = getResources().getStringArray(R.array.big_search_sort_value);
		
		// One tab is built per sort name, and the value array is read at the same index, so it
		// must be at least as long as the name array or this loop throws.
		for( int i = 0; i < sortNames.length; i++) {
			String sortName = sortNames[i];
			String sortValue = sortValues[i];
			TextView itemView = (TextView) inflater.inflate(R.layout.big_search_item, null);
			itemView.setText(sortName);
			itemView.setTextSize(13);
			// The tag carries the sort value and name, so the shared click listener and
			// updateSortTabs can tell tabs apart without view ids.
			SearchResultTag tag = new SearchResultTag();
			tag.sortValue = sortValue;
			tag.sortName = sortName;
			itemView.setTag(tag);
			itemView.setOnClickListener(sortClickListener);
			sortItemsLayout.addView(itemView);
		}
		filterButton.setOnClickListener(new FilterClickListener(this));
		// ShowSortRunnable runs on searchHandler one second after creation, after the strip above
		// has been filled.
		searchHandler.postDelayed(new ShowSortRunnable(this), 1000);
        
		searchContainer = (LinearLayout) rootLayout.findViewById(R.id.search_container);
		
		searchMainView = (ScrollView) inflater.inflate(R.layout.searchview_main, null);
		searchContainer.addView(searchMainView);
		changeButton = (TextView) searchMainView.findViewById(R.id.searchview_main_change);
		clearButton = (TextView) searchMainView.findViewById(R.id.searchview_main_clear);
		loadingView = (LinearLayout) searchMainView.findViewById(R.id.searchview_main_loading);
		hotLayout = (PredicateLayout) searchMainView.findViewById(R.id.searchview_main_hot);
		historyLayout = (PredicateLayout) searchMainView.findViewById(R.id.searchview_main_history);
		// The placeholder stays visible until showHotWords has keywords to draw.
		loadingView.setVisibility(View.VISIBLE);
		hotLayout.setVisibility(View.GONE);
		backImage = (ImageView) findViewById(R.id.back_btn);

		// Only the string "1", in any case, turns this on; the default "0" or any other value
		// keeps size 14 instead of 18 for hot and history words.
		largeText = SettingAccess.getSetting(getDataAccess(), "SettingHD", "0").equalsIgnoreCase("1");
		changeButton.setOnClickListener(new SearchHistoryClickListener(this));
		clearButton.setOnClickListener(new SearchClearClickListener(this));
        searchButton.setOnClickListener(new SearchButtonClickListener(this));
        

		bookListListener = new SearchSuggestionListener(this);

		backImage.setOnClickListener(new SearchBackClickListener(this));

		AppConfig config = new AppConfig(this);
		JSONObject obj = config.getConfig();
		// The hint is the BookName of the first GroupRecommend_Search entry in the app config; if
		// the config, the array or the entry is missing, the hint keeps whatever the layout gave
		// it.
		if (obj != null) {
			JSONArray ar = obj.optJSONArray("GroupRecommend_Search");
			if (ar != null && ar.length() > 0) {
				obj = ar.optJSONObject(0);
				if (obj != null) {
					String bookName = obj.optString("BookName");
					keywordEdit.setHint(bookName);
				}
			}
		}

		Intent intent = getIntent();
		// A keyword passed in the intent skips the keyword panel: it is saved to history, searched
		// at once with isTag=1, and queryParams keeps that query so a later filter result can
		// reload it.
		if (intent != null && intent.hasExtra("YingXiangKeyWord")) {
			String searchKeyword = intent.getStringExtra("YingXiangKeyWord");
			keywordEdit.setText(searchKeyword);
			keyword = searchKeyword;
			// URLEncoder.encode without a charset argument uses the platform's default encoding.
			String requestParam = "?key=" + URLEncoder.encode(searchKeyword) + "&isTag=1";
			queryParams = requestParam;
			getDataAccess().saveSearchKeyword(keyword);
			InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(keywordEdit.getWindowToken(), 0);

			String url = "http://search.example/api/SearchBooksRmt.ashx" + requestParam;
			loadSearchResults(url);
		} else {
			if (activityHelper == null) {
				activityHelper = new ActivityHelper(this);
			}

			// Only the first instance in the process fetches hot keywords in the background; later
			// instances draw the cached static list straight away.
			if (hotKeywords == null) {
				runInBackground(new SearchTopsLoader(this));
			} else {
				showHotWords();
			}
			showHistory();

			keywordEdit.getText().toString().equals("");

			searchButton.setText("搜索");

	        // The watcher is attached only when no intent keyword was given.
	        keywordEdit.addTextChangedListener(new SearchTextWatcher(this));
		}

		trackEvent("", "",	"", "SearchMainActivity", "", app.pageName);
	}
	/**
	 * Disables the tab whose tag value equals currentSort, ignoring case, so it can't be picked
	 * again, and re-enables every other tab. It scrolls the strip so the selected tab sits 100
	 * pixels in from the left edge, clamped at 0: a tab at left 300 scrolls to 200, and one at
	 * left 60 scrolls to 0.
	 */
	public final void updateSortTabs() {
		for( int i =0; i < sortItemsLayout.getChildCount(); i++) {
			TextView itemView = (TextView)sortItemsLayout.getChildAt(i);
			SearchResultTag tag = (SearchResultTag)itemView.getTag();
			if( tag.sortValue.equalsIgnoreCase(currentSort)) {
				itemView.setEnabled(false);
				itemView.setTextColor(Color.WHITE);
				int x = itemView.getLeft() - 100;
				if( x < 0) {
					x = 0;
				}
				sortScroll.smoothScrollTo(x, 0);
			} else {
				itemView.setEnabled(true);
				itemView.setTextColor(Color.WHITE);
			}
		}		
	}

	/**
	 * Static entry point that lets other classes redraw the hot-word panel without calling the
	 * private method.
	 */
	static void refreshHotWords(SearchMainActivity activity) {
		activity.showHotWords();
	}

	/**
	 * Shows one page of at most 20 hot keywords, starting at hotIndex, and then advances hotIndex.
	 * With 45 keywords the pages are 0–19, then 20–39, then 40–44; after that hotIndex reaches 45
	 * and wraps to 0. While hotKeywords is null nothing changes and the loading view stays up.
	 */
	private void showHotWords() {

		if (hotKeywords != null) {
			loadingView.setVisibility(View.GONE);
			hotLayout.setVisibility(View.VISIBLE);
			hotLayout.removeAllViews();
			for (int i = hotIndex; i < hotKeywords.length; i++) {
				String word = hotKeywords[i];

				// The loop runs to the end of the array, but once 20 words are on the page the
				// remaining ones are skipped.
				if (hotLayout.getChildCount() < 20) {
					TextView title = new TextView(this);
					title.setText(word);

					if (largeText)
						title.setTextSize(18);
					else
						title.setTextSize(14);

					title.setBackgroundColor(0xff666666);
					title.setPadding(dpToPx(4), dpToPx(4), dpToPx(4), dpToPx(4));

					title.setTextColor(Color.WHITE);
					title.setOnClickListener(keywordClickListener);
					hotLayout.addView(title, new PredicateLayoutParams(10, 5));
				}
			}

			// hotIndex grows by the number of words actually added, so the next call starts right
			// after the last word shown.
			hotIndex += hotLayout.getChildCount();

			if (hotIndex >= hotKeywords.length) {
				hotIndex = 0;
			}
		}
	}

	/**
	 * Rebuilds the history panel from storage on every call, removing the old views first so
	 * repeated calls don't duplicate entries; a history word uses the same click listener as a hot
	 * word.
	 */
	private void showHistory() {
		historyLayout.removeAllViews();
		for (String r : getDataAccess().getSearchHistory()) {
			TextView title = new TextView(this);
			title.setText(r);
			title.setTextColor(Color.BLACK);
			if (largeText)
				title.setTextSize(18);
			else
				title.setTextSize(14);

			title.setOnClickListener(keywordClickListener);
			historyLayout.addView(title, new PredicateLayoutParams(10, 5));
		}
	}

	/**
	 * Clears the stored history and redraws the panel, which is then empty.
	 */
	static void clearHistory(SearchMainActivity activity) {
		activity.getDataAccess().clearSearchHistory();
		activity.showHistory();
	}

	View.OnClickListener keywordClickListener = new KeywordClickListener(this);
	
	/**
	 * Holds the "?key=…" part of the last search, or null before any search has run;
	 * onActivityResult puts it in front of the filter parameters when it reloads.
	 */
	String queryParams = null;

	/**
	 * Searches for the text in the box, or for the hint when the box is empty. loadSearchResults
	 * relabels the button, so once results are showing the label check makes the next press close
	 * the activity instead of searching again. Otherwise the keyword is saved, the keyboard hidden
	 * and queryParams stored, with requestUrl appended when a filter result has set one.
	 */
	final public void performSearch() {
		String searchWord = keywordEdit.getText().toString();
		if( searchWord == null || searchWord.length() == 0) {
			searchWord = keywordEdit.getHint().toString();
		}
		keyword = searchWord;
		if (searchButton.getText().toString().equals("返回")) {
			finish();
		} else {
			getDataAccess().saveSearchKeyword(searchWord);
			InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(keywordEdit.getWindowToken(), 0);

			queryParams = "?key=" + URLEncoder.encode(searchWord);
			if( requestUrl == null) {
				loadSearchResults("http://search.example/api/SearchBooksRmt.ashx" + queryParams);
			} else {
				loadSearchResults("http://search.example/api/SearchBooksRmt.ashx" + queryParams + requestUrl);
			}
		}
	}

	final void hideKeyboard() {
		InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(keywordEdit.getWindowToken(), 0);
	}

	final void hideSuggestions() {
		keywordEdit.dismissDropDown();
	}

	/**
	 * Same as loadSearchResults under another name.
	 */
	final public void loadResults(String request) { loadSearchResults(request); }

	/**
	 * Replaces whatever the container holds, either the keyword panel or an earlier list, with a
	 * new list that fills it. It then shows the sort strip, starts loading the request and
	 * relabels the search button, the label that performSearch checks.
	 */
	final public void loadSearchResults(String request) {
		searchContainer.removeAllViews();
		sortLayout.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
		bookList = new SearchBookView_BookStore_BookList(this);
		searchContainer.addView(bookList,params);
		bookList.loadSearch(request,false);
		searchButton.setText("返回");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A reload happens only for request code 1 with a non-empty RequestUrl extra, but
		// requestUrl is overwritten whenever an intent comes back, and it becomes null if the
		// extra is absent.
		if( requestCode == 1) {
			if( intent != null) {
				requestUrl = intent.getStringExtra("RequestUrl");
				if( requestUrl != null && requestUrl.length() != 0 && !"".equals(requestUrl)) {
					if( bookList != null) {
						// The page counter is reset so the filtered query starts from the first
						// page.
						bookList.pageIndex = 0;
						bookList.loadSearch("http://search.example/api/SearchBooksRmt.ashx" + queryParams + extraParams + requestUrl, false);
					}
				}
			}
		}
	}

}
