/*
 * Timer task that on each run has the service track its daily task and then check its install
 * stage, in that order.
 */
package com.jaltelio.QDReader.service.download;

import java.util.TimerTask;

final class DownloadServiceTask extends TimerTask
{
  final DownloadService service;

  DownloadServiceTask(DownloadService service)
  {
    this.service = service;
  }

  @Override
  public final void run()
  {
    DownloadService.trackDailyTask(this.service);
    DownloadService.checkInstallStage(this.service);
  }
}
