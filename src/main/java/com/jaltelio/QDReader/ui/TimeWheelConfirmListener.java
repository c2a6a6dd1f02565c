/*
 * Confirm handler of the speech sleep-timer dialog: it either cancels any pending stop or replaces
 * it with one at the chosen time of day, then closes the dialog.
 */
package com.jaltelio.QDReader.ui;

import android.content.DialogInterface;

import com.jaltelio.QDReader.support.DialogUtil;
import com.jaltelio.QDReader.wheelview.WheelView;

final class TimeWheelConfirmListener implements DialogInterface.OnClickListener
{
  final ReaderMenuView menuView;
  private final WheelView hourWheel;
  private final WheelView minuteWheel;

  TimeWheelConfirmListener(ReaderMenuView menuView, WheelView hourWheel, WheelView minuteWheel)
  {
    this.menuView = menuView;
    this.hourWheel = hourWheel;
    this.minuteWheel = minuteWheel;
  }

  @Override
  public final void onClick(DialogInterface dialog, int whichButton)
  {
    // pickerHidden follows the dialog's checkbox; when set, confirming cancels the pending stop
    // and schedules nothing.
    if (menuView.pickerHidden)
    {
      menuView.reset();
    }
    else
    {
      int hour = hourWheel.getCurrentItem();
      int minutes = minuteWheel.getCurrentItem();
      // Seconds from the time captured when the dialog opened to the chosen time, e.g. opened at
      // 22:30 and set to 23:15 gives (1395 - 1350) * 60 = 2700; opened at 23:50 and set to 00:10
      // gives -85200, which becomes 1200 below.
      int length = (hour * 60 + minutes - (ReaderMenuView.getHour(menuView) * 60 + ReaderMenuView.getMinute(menuView))) * 60;
      // a target time earlier than the start time means the next day
      if (length < 0)
        length += 86400;
      menuView.reset();
      menuView.scheduleAutoPageTurn(length);
    }
    if (dialog != null)
      DialogUtil.dismissDialog(dialog);
  }
}
