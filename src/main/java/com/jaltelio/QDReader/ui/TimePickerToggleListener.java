package com.jaltelio.QDReader.ui;

import android.widget.CompoundButton;

/**
 * Keeps the menu's pickerHidden flag equal to the checkbox: checked hides the time picker,
 * unchecked shows it.
 */
final class TimePickerToggleListener
  implements CompoundButton.OnCheckedChangeListener
{
  final ReaderMenuView menuView;
  
  TimePickerToggleListener(ReaderMenuView paramReaderMenuView)
  {
    this.menuView = paramReaderMenuView;
  }
  
  @Override
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    if (!paramBoolean)
    {
      // Relies on showTimeDialog having set the picker layout before attaching this listener.
      ReaderMenuView.getTimePickerLayout(this.menuView).setVisibility(0);
      this.menuView.pickerHidden = false;
    }
    else
    {
      ReaderMenuView.getTimePickerLayout(this.menuView).setVisibility(8);
      this.menuView.pickerHidden = true;
    }
  }
}
