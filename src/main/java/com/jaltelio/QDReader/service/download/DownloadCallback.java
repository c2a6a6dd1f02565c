package com.jaltelio.QDReader.service.download;

public abstract interface DownloadCallback
{
  /**
   * Called on the thread that ran the task. paramBoolean reports success.
   */
  public abstract void onDownloadFinished(DownloadTask paramDownloadTask, boolean paramBoolean);
}
