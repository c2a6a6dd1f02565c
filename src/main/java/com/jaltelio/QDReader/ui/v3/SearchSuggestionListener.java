/*
 * Reacts to a keyword chosen from the suggestion list. It puts the keyword into the search box,
 * hides the keyboard, and logs an "autoSearch" event, with ampersands in extraParams turned into
 * underscores as the search button does.
 */
package com.jaltelio.QDReader.ui.v3;

final class SearchSuggestionListener
  implements BookListListener
{
  final SearchMainActivity activity;

  SearchSuggestionListener(SearchMainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onKeywordSelected(String keyword)
  {
    // setText fires SearchTextWatcher.onTextChanged, which relabels the search button; no search
    // is started here.
    this.activity.keywordEdit.setText(keyword);
    this.activity.hideKeyboard();
    if (this.activity.extraParams != null)
    {
      this.activity.trackEvent("autoSearch", "", this.activity.extraParams.replaceAll("&", "_"), "GoSearch", String.valueOf(keyword), this.activity.app.pageName);
    }
    else
    {
      this.activity.trackEvent("autoSearch", "", "", "GoSearch", String.valueOf(keyword), this.activity.app.pageName);
    }
  }
}
