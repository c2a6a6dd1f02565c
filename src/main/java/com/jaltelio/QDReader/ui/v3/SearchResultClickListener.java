/*
 * Starts a sorted search when a sort option is tapped. The view's SearchResultTag supplies the
 * sort value, and the typed keyword is stored and URL-encoded. A request URL is built from the
 * query, ranker and optional extra parameters, the results load, and then the suggestions are
 * hidden.
 */
package com.jaltelio.QDReader.ui.v3;

import android.view.View;

import java.net.URLEncoder;

final class SearchResultClickListener
  implements android.view.View.OnClickListener
{
  final SearchMainActivity activity;

  SearchResultClickListener(SearchMainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    // The tapped view must carry a SearchResultTag; a tag of another type throws
    // ClassCastException, and a missing tag throws NullPointerException on the next line.
    SearchResultTag resultTag = (SearchResultTag)v.getTag();
    this.activity.currentSort = resultTag.sortValue;
    // For example, a sort value of 2 gives rankerParam "&ranker=2", which is appended after the
    // key parameter.
    this.activity.rankerParam = ("&ranker=" + this.activity.currentSort);
    String keyword = this.activity.keywordEdit.getText().toString();
    this.activity.keyword = keyword;
    // The raw text is saved to activity.keyword before encoding, so the activity keeps the
    // readable keyword while the URL gets the escaped one; a space, for example, becomes "+".
    keyword = URLEncoder.encode(keyword);
    this.activity.queryParams = ("?key=" + keyword);
    if (this.activity.extraParams == null)
    {
      SearchMainActivity activity3 = this.activity;
      String url = "http://m.bookstore.example/api/SearchBooksRmt.ashx" + this.activity.queryParams + this.activity.rankerParam;
      activity3.loadResults(url);
    }
    else
    {
      SearchMainActivity activity3 = this.activity;
      // extraParams is appended verbatim after the ranker parameter, so any separator it needs
      // must already be part of it.
      String url = "http://m.bookstore.example/api/SearchBooksRmt.ashx" + this.activity.queryParams + this.activity.rankerParam + this.activity.extraParams;
      activity3.loadResults(url);
    }
    this.activity.hideSuggestions();
  }
}
