/*
 * Reacts to spinner selections on the recommend view by starting a DelayedUiRunnable, with the
 * chosen position, on a new thread. The first selection callback is skipped.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.widget.AdapterView;

final class SpinnerSelectionListener
  implements AdapterView.OnItemSelectedListener
{
  final BookStoreRecommendView recommendView;
  /**
   * False only until the first onItemSelected call. After that, every selection starts a new
   * thread.
   */
  private boolean selectionReady = false;

  SpinnerSelectionListener(BookStoreRecommendView bookstorerecommendview)
  {
    this.recommendView = bookstorerecommendview;
  }

  static BookStoreRecommendView getRecommendView(SpinnerSelectionListener listener)
  {
    return listener.recommendView;
  }

  @Override
  public final void onItemSelected(AdapterView<?> parent, View view, int position, long id)
  {
    // the first selection event is ignored
    if (this.selectionReady)
      new Thread(new DelayedUiRunnable(this, position)).start();
    this.selectionReady = true;
  }

  @Override
  public final void onNothingSelected(AdapterView<?> parent)
  {
  }
}
