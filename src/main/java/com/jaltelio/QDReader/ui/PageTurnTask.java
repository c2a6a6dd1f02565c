package com.jaltelio.QDReader.ui;

import java.util.TimerTask;

final class PageTurnTask extends TimerTask
{
  final ReaderMenuView menuView;

  PageTurnTask(ReaderMenuView menuView)
  {
    this.menuView = menuView;
  }

  @Override
  public final void run()
  {
    // This runs on the Timer thread: the sleep timer stops the speech on the UI thread.
    if (menuView.pageView != null)
      menuView.handler.post(() -> menuView.pageView.onTtsStop());
  }
}
