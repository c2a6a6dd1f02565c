package com.jaltelio.QDReader.service.download;

public abstract interface DownloadCallback
{
  /**
   * Called on the thread that ran the task. success reports success.
   */
  public abstract void onDownloadFinished(DownloadTask task, boolean success);
}
