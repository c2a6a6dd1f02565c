package com.jaltelio.QDReader.service.notify;

import java.util.TimerTask;

final class UpdateTask extends TimerTask
{
  final BookUpdateNotifier notifier;

  UpdateTask(BookUpdateNotifier notifier)
  {
    this.notifier = notifier;
  }

  @Override
  public final void run()
  {
    BookUpdateNotifier.poll(this.notifier);
  }
}
