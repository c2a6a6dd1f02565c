package com.jaltelio.QDReader.service.download;

import com.jaltelio.QDReader.DataAccess.DataStore;
import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.ui.BaseApplication;

import java.util.TimerTask;

final class ClientTimeSyncTask extends TimerTask
{
  final DownloadService service;

  ClientTimeSyncTask(DownloadService paramDownloadService)
  {
    this.service = paramDownloadService;
  }

  @Override
  public final void run()
  {
    DataStore localDataStore = BaseApplication.getInstance().getDataStore();
    String localTag = SettingAccess.getSetting(localDataStore, "SettingClientTime", "");
    // Each tick advances the stored client clock by pollInterval. It is written back in the app's
    // clock format.
    long localLong = DownloadTimeHelper.parseTime(localTag) + this.service.pollInterval;
    SettingAccess.putSetting(localDataStore, "SettingClientTime", DownloadTimeHelper.formatTime(this.service.app.clockFormat, localLong));
  }
}
