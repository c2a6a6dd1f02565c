package com.jaltelio.QDReader.service.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Screen off pauses the update notifier; screen on and a finished login restart it, which polls at once. */
final class ScreenStateReceiver extends BroadcastReceiver
{
  final DownloadService service;

  ScreenStateReceiver(DownloadService service)
  {
    this.service = service;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    this.service.bookUpdateNotifier.stop();
    if (!Intent.ACTION_SCREEN_OFF.equals(intent.getAction()))
      this.service.bookUpdateNotifier.start();
  }
}
