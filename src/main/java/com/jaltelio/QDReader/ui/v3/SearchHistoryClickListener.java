/*
 * Tap handler that delegates entirely to SearchMainActivity.refreshHotWords; the activity decides
 * which hot words come next and updates the views.
 */
package com.jaltelio.QDReader.ui.v3;

import android.view.View;

/** The "换一换" button: the next hot words show. */
final class SearchHistoryClickListener
  implements android.view.View.OnClickListener
{
  final SearchMainActivity activity;

  SearchHistoryClickListener(SearchMainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    SearchMainActivity.refreshHotWords(this.activity);
  }
}
