/*
 * Dispatches the filter panel's three buttons by view id. Ok and cancel both close the shared
 * BookFilter, reset clears it through the panel, and any other id is ignored.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;

import com.jaltelio.QDReader_C151460.R;

final class FilterViewClickListener
  implements View.OnClickListener
{
  final CompleteFilterPopView panel;

  FilterViewClickListener(CompleteFilterPopView completeFilterPopView)
  {
    this.panel = completeFilterPopView;
  }

  @Override
  public final void onClick(View view)
  {
    if (view.getId() == R.id.filterview_ok_btn)
    {
      this.panel.filter.close();
      return;
    }
    if (view.getId() == R.id.filterview_reset_btn)
    {
      this.panel.reset();
      return;
    }
    if (view.getId() == R.id.filterview_cancel_btn)
      this.panel.filter.close();
  }
}
