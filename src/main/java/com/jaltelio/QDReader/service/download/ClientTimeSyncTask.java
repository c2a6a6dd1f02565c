/*
 * Timer task that pushes the stored client clock forward by one poll interval per run: it reads
 * the saved time setting, parses it, adds the service's pollInterval and writes it back in the
 * application's clock format.
 */
package com.jaltelio.QDReader.service.download;

import com.jaltelio.QDReader.DataAccess.DataStore;
import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.ui.BaseApplication;

import java.util.TimerTask;

final class ClientTimeSyncTask extends TimerTask
{
  final DownloadService service;

  ClientTimeSyncTask(DownloadService service)
  {
    this.service = service;
  }

  @Override
  public final void run()
  {
    DataStore dataStore = BaseApplication.getInstance().getDataStore();
    String clientTime = SettingAccess.getSetting(dataStore, "SettingClientTime", "");
    long advancedTime = DownloadTimeHelper.parseTime(clientTime) + this.service.pollInterval;
    SettingAccess.putSetting(dataStore, "SettingClientTime", DownloadTimeHelper.formatTime(this.service.app.clockFormat, advancedTime));
  }
}
