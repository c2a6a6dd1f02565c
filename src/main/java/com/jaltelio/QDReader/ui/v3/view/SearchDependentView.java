/*
 * Shows search keyword suggestions as a vertical column of tappable text tags. SearchResultHandler
 * is given this view and fills results from a reply, and refreshList rebuilds every tag from
 * scratch. All tags share one SearchTagClickListener, which learns the keyword from each tag's
 * view tag.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.v3.SearchMainActivity;

import org.json.JSONArray;

/**
 * Keyword tags under the search box (a reply {Result 0, Data [{Keyword}]} through SearchResultHandler):
 * a tapped tag is searched at once (SearchTagClickListener).
 */
public final class SearchDependentView extends LinearLayout {
	final SearchMainActivity searchBar;
	/**
	 * Starts empty, so refreshList before any reply draws no tags.
	 */
	JSONArray results = new JSONArray();
	JSONArray dataArray;
	final android.os.Handler handler = new SearchResultHandler(this);

	public SearchDependentView(SearchMainActivity searchBar) {
		super(searchBar);
		this.searchBar = searchBar;
		setOrientation(VERTICAL);
	}

	final void refreshList() {
		// Old tags are removed first; otherwise each refresh would append a second copy.
		removeAllViews();
		View.OnClickListener listener = new SearchTagClickListener(this);
		for (int i = 0; i < results.length(); i++) {
			String keyword = results.optJSONObject(i).optString("Keyword");
			TextView tag = new TextView(getContext());
			tag.setText(keyword);
			// The keyword is kept as the view's tag so the one shared listener can tell which tag
			// was tapped.
			tag.setTag(keyword);
			tag.setPadding(12, 12, 12, 12);
			tag.setOnClickListener(listener);
			addView(tag);
		}
	}
}
