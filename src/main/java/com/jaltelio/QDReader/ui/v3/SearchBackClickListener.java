/*
 * Closes SearchMainActivity when its back control is tapped, which returns to the screen below it
 * on the back stack.
 */
package com.jaltelio.QDReader.ui.v3;

import android.view.View;

final class SearchBackClickListener
  implements android.view.View.OnClickListener
{
  final SearchMainActivity activity;

  SearchBackClickListener(SearchMainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    this.activity.finish();
  }
}
