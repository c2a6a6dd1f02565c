/*
 * Routes clicks from the filter panel's buttons. OK and cancel both apply the current search
 * condition. Reset uses the activity's filter mode to choose between the bookstore reset and the
 * other-mode clear.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;

import com.jaltelio.QDReader_C151460.R;

final class FilterClickListener
  implements View.OnClickListener
{
  final FilterView filterView;

  FilterClickListener(FilterView filterView)
  {
    this.filterView = filterView;
  }

  @Override
  public final void onClick(View view)
  {
    if (view.getId() == R.id.filterview_ok_btn)
    {
      this.filterView.searchCondition.applySearch();
    }
    else if (view.getId() == R.id.filterview_reset_btn)
    {
      // Mode 0 is the bookstore layout. Any other mode has its own set of fields to clear.
      if (this.filterView.activity.filterMode == 0)
        FilterView.resetFilters(this.filterView);
      else
        this.filterView.clearFilters();
    }
    else if (view.getId() == R.id.filterview_cancel_btn)
    {
      this.filterView.searchCondition.applySearch();
    }
  }
}
