/*
 * Runs a search from the search button: it hides the keyboard, reads the typed keyword, logs a
 * "GoSearch" event, and then asks SearchMainActivity to perform the search.
 */
package com.jaltelio.QDReader.ui.v3;

import android.view.View;

final class SearchButtonClickListener
  implements android.view.View.OnClickListener
{
  final SearchMainActivity activity;

  SearchButtonClickListener(SearchMainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    this.activity.hideKeyboard();
    String keyword = this.activity.keywordEdit.getText().toString();
    // When extraParams is set, its ampersands become underscores in the logged label, so
    // "&a=1&b=2" is logged as "_a=1_b=2"; without extra parameters an empty label is logged.
    if (this.activity.extraParams != null)
    {
      this.activity.trackEvent("search", "", this.activity.extraParams.replaceAll("&", "_"), "GoSearch", keyword, this.activity.app.pageName);
    }
    else
    {
      this.activity.trackEvent("search", "", "", "GoSearch", keyword, this.activity.app.pageName);
    }
    this.activity.performSearch();
  }
}
