/*
 * Builds a book-store screen for the channel id passed in the intent, with a title bar, a
 * horizontally scrolling tab bar and a pager of recommendation pages. onCreate lays out the views,
 * creates the first page and starts its load. buildTabs, once tabList is filled, adds one page per
 * extra tab, fills the tab bar and selects page 0. selectScreen runs updateTabState before moving
 * the pager, so the highlighted tab, selectedTabId and the bar's scroll position follow the page
 * index. Tab clicks and page changes reach the activity through listener objects built around it.
 */
package com.jaltelio.QDReader.ui.v3;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.GroupActivity.BookStoreActivity;
import com.jaltelio.QDReader.ui.v3.view.BookStoreRecommendView;
import com.jaltelio.QDReader.ui.v3.view.BookStoreTitleView;
import com.jaltelio.QDReader.ui.widget.QDViewPager;
import com.jaltelio.QDReader_C151460.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookStore_SiteType_Activity extends BookStoreActivity {
	public int ccid = 0;
	public int selectedTabId = 0;
	LayoutInflater inflater;
	LinearLayout rootLayout = null;
	String activityName = null;
	String extraName = null;

	HorizontalScrollView categoryScrollView;
	LinearLayout categoryContainer;

	QDViewPager viewPager2;
	PageChangeHelper pageChangeHelper;

	// Adds one page per additional tab and fills the category bar from the tab list.
	static void buildTabs(BookStore_SiteType_Activity activity) {
		// The loop starts at 1 because onCreate already added the first page; with three tabs it
		// adds two pages, three in all.
		if(activity.tabList != null && activity.tabList.length() > 1)
		{
			for(int i=1; i<activity.tabList.length(); i++) {
				BookStoreRecommendView w = new BookStoreRecommendView(activity, activity.viewPager2);
				activity.pageViews.add(w);
			}
		}
		if(activity.tabList != null && activity.tabList.length() > 1)
		{
			// The bar appears only for two or more tabs; with one tab or none it is hidden below.
			activity.categoryScrollView.setVisibility(View.VISIBLE);
			// Clearing first means a second call does not leave the old tab headings in place.
			activity.categoryContainer.removeAllViews();
			LinearLayout.LayoutParams v3 = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// Weight 1 on every item shares the bar's width equally among the tabs.
			v3.weight = 1.0F;
			for(int i=0; i<activity.tabList.length(); i++)
			{
				JSONObject obj = activity.tabList.optJSONObject(i);
				LinearLayout x = (LinearLayout) activity.inflater.inflate(R.layout.bookstore_paihang_titleitem, null);
				TextView t = (TextView) x.findViewById(R.id.group_title);
				ImageView divider = (ImageView) x.findViewById(R.id.split_line);
				t.setText(obj.optString("Name"));
				// The TabInfo stored as the tag is read back in updateTabState to set
				// selectedTabId from the tab at the chosen index.
				TabInfo info = new TabInfo(activity, (byte) 0);
				info.index = i;
				info.tabId = obj.optInt("TabId");
				info.name = obj.optString("Name");
				t.setTag(info);
				activity.categoryContainer.addView(x, v3);
				// Every tab except the last shows a divider after it.
				if(i < activity.tabList.length() - 1){
					divider.setVisibility(View.VISIBLE);
				}
				else if(i == activity.tabList.length() - 1){
					divider.setVisibility(View.GONE);
				}
				t.setOnClickListener(new TabClickListener(activity));
			}
		}
		else
		{
			activity.categoryScrollView.setVisibility(View.GONE);
		}
		activity.selectScreen(0);
		activity.pageChangeHelper.buildPages();
	}

	@Override
	public final void updateTabState(int p)
	{
		// The second test reduces to the child count being above 1, so nothing happens with fewer
		// than two tabs; p must then be a valid child index, or getChildAt yields null.
		if(categoryContainer != null
			&& (categoryContainer == null || categoryContainer.getChildCount() > 1))
		{
			LinearLayout l0 = (LinearLayout) categoryContainer
					.getChildAt(p);
			// Each inflated tab item must have its title TextView as its first child.
			TextView t0 = (TextView) l0.getChildAt(0);
			TabInfo tagInfo = (TabInfo) (t0).getTag();
			selectedTabId = tagInfo.tabId;
			for (int i = 0; i < categoryContainer.getChildCount(); i++) {
				LinearLayout l1 = (LinearLayout) categoryContainer
						.getChildAt(i);
				TextView t1 = (TextView) l1.getChildAt(0);
				if (i == p) {
					// The selected tab is disabled, so it ignores further taps, and it is drawn in
					// red.
					t1.setEnabled(false);
					t1.setTextColor(Color.RED);
					// keep part of the preceding tab in view
					int x = l1.getLeft() - 100;
					// For example, a tab whose left edge is at 250 scrolls the bar to 150, while a
					// tab at 60 gives -40, which is clamped to 0.
					if(x < 0)
					{
						x = 0;
					}
					categoryScrollView.smoothScrollTo(x, 0);
				} else {
					t1.setEnabled(true);
					t1.setTextColor(getResources().getColor(
							R.color.v3_book_review_dragable_header_unselected));
				}
			}
			trackEvent("BookStore_SiteType", String.valueOf(ccid),
				 "", String.valueOf(p), "",
					 app.pageName);
		}
	}

	@Override
	public final void selectScreen(int index) {
		// Before onCreate has created the pager, this does nothing, not even the tab update.
		if(viewPager2 != null)
		{
			updateTabState(index);
			viewPager2.setCurrentItem(index, true);
		}
	}

	ArrayList<View> pageViews;
	JSONArray tabList;
	int currentPage = 0;
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(this);
		// The channel id defaults to 0 when the intent has no "CCID" extra.
		ccid = getIntent().getIntExtra("CCID", 0);
		activityName = getIntent().getStringExtra("Name");
		trackEvent("BookStore_SiteType", "", "", String.valueOf(ccid),
				"", app.pageName);
		LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		rootLayout = new LinearLayout(this);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setBackgroundColor(getResources().getColor(R.color.white));
		setContentView(rootLayout, l);
		LinearLayout.LayoutParams v = null;
		v = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		BookStoreTitleView vv = new BookStoreTitleView(this);
		vv.setTitle(activityName);
		rootLayout.addView(vv, v);

		// tab bar
		categoryScrollView = (HorizontalScrollView) inflater.inflate(R.layout.bookstore_paihang_topgroup_layout, null);
		categoryContainer = (LinearLayout) categoryScrollView.findViewById(R.id.booksview_activity_top_category);
		rootLayout.addView(categoryScrollView, v);
		viewPager2 = new QDViewPager(this);
		v = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		v.weight = 1.0F;
		rootLayout.addView(viewPager2, v);
		loadingLayout = (LinearLayout)inflater.inflate(R.layout.loadingcontrol, null);
		currentActionText = (TextView)loadingLayout.findViewById(R.id.current_action);
		// The loading text keeps its original wording and adds a daily quote on a new line.
		currentActionText.setText(currentActionText.getText() + "\n" + getDailyQuote());
		viewPager2.setOnPageChangeListener(new PageChangeListener(this));
		pageViews = new ArrayList<View>();
		BookStoreRecommendView secondPage = new BookStoreRecommendView(
				this, viewPager2);
		pageViews.add(secondPage);
		// The listener is attached before loadData is called.
		secondPage.listener = new RecommendListener(this);
		secondPage.loadData();
		pageChangeHelper = new PageChangeHelper(this);
		// This listener replaces the PageChangeListener set above, so page changes reach
		// pageChangeHelper.
		viewPager2.setOnPageChangeListener(pageChangeHelper);
	}

	Handler handler5 = new ActivityHandler(this);

	LinearLayout loadingLayout;
	TextView currentActionText;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen; every other key returns false without calling the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return false;
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
}
