/*
 * Tap handler that hands the work to SearchMainActivity.clearHistory, so all clearing and any view
 * refresh happen inside the activity.
 */
package com.jaltelio.QDReader.ui.v3;

import android.view.View;

final class SearchClearClickListener
  implements android.view.View.OnClickListener
{
  final SearchMainActivity activity;

  SearchClearClickListener(SearchMainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    SearchMainActivity.clearHistory(this.activity);
  }
}
