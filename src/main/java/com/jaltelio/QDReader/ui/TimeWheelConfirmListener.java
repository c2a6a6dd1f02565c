package com.jaltelio.QDReader.ui;

import android.content.DialogInterface;

import com.jaltelio.QDReader.support.DialogUtil;
import com.jaltelio.QDReader.wheelview.WheelView;

/**
 * When the timer is running, confirming stops or toggles it without reading the wheels. Otherwise
 * the wheels set a duration counted from the start time.
 */
final class TimeWheelConfirmListener implements DialogInterface.OnClickListener
{
  final ReaderMenuPanel menuView;
  private final WheelView hourWheel;
  private final WheelView minuteWheel;

  TimeWheelConfirmListener(ReaderMenuPanel menuView, WheelView hourWheel, WheelView minuteWheel)
  {
    this.menuView = menuView;
    this.hourWheel = hourWheel;
    this.minuteWheel = minuteWheel;
  }

  @Override
  public final void onClick(DialogInterface dialog, int whichButton)
  {
    if (menuView.timerEnabled)
    {
      menuView.pageTurner.toggleTimer();
    }
    else
    {
      menuView.hour = hourWheel.getCurrentItem();
      menuView.minutes = minuteWheel.getCurrentItem();
      // Example: start 22:30, target 01:15 gives (75 - 1350) * 60 = -76500, plus 86400 = 9900 s.
      // Equal times give 0, not a full day.
      int length = (menuView.hour * 60 + menuView.minutes - (menuView.startHour * 60 + menuView.startMinute)) * 60;
      // a target time earlier than the start time means the next day
      if (length < 0)
        length += 86400;
      menuView.setTimerSeconds(length);
      menuView.pageTurner.toggleTimer();
    }
    if (dialog != null)
      DialogUtil.dismissDialog(dialog);
  }
}
