/*
 * Shows the menu view's time picker layout while the button is unchecked, hides it while checked,
 * and keeps pickerHidden on the menu view in step with that visibility.
 */
package com.jaltelio.QDReader.ui;

import android.widget.CompoundButton;
import android.view.View;

final class TimePickerToggleListener
  implements CompoundButton.OnCheckedChangeListener
{
  final ReaderMenuView menuView;
  
  TimePickerToggleListener(ReaderMenuView menuView)
  {
    this.menuView = menuView;
  }
  
  @Override
  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    if (!isChecked)
    {
      ReaderMenuView.getTimePickerLayout(this.menuView).setVisibility(View.VISIBLE);
      this.menuView.pickerHidden = false;
    }
    else
    {
      // GONE, unlike INVISIBLE, also removes the layout's space from its parent's layout pass.
      ReaderMenuView.getTimePickerLayout(this.menuView).setVisibility(View.GONE);
      this.menuView.pickerHidden = true;
    }
  }
}
