package com.jaltelio.QDReader.ui;

import java.util.TimerTask;

final class PageTurnTask extends TimerTask
{
  final ReaderMenuPanel menuView;

  PageTurnTask(ReaderMenuPanel menuView)
  {
    this.menuView = menuView;
  }

  @Override
  public final void run()
  {
    // This runs on the Timer thread and skips the turn when no page turner is set.
    if (menuView.pageTurner != null)
      menuView.pageTurner.turnPage();
  }
}
