package com.jaltelio.QDReader.service.download;

import com.jaltelio.QDReader.book.BookFileDownloader;
import com.jaltelio.QDReader.ui.BaseApplication;

import java.io.File;

/**
 * Tasks order by priority ascending, so a lower value compares first. Equal priorities compare as
 * 0.
 */
public final class DownloadTask
  implements Comparable, Runnable
{
  public DownloadCallback listener;
  public int priority;
  public Object tag;
  public String url;
  public String path;

  @Override
  public final int compareTo(Object paramObject)
  {
    DownloadTask localDownloadTask = (DownloadTask)paramObject;
    if (this.priority < localDownloadTask.priority)
      return -1;
    if (this.priority > localDownloadTask.priority)
      return 1;
    return 0;
  }

  public DownloadTask(String paramString1, String paramString2, int paramInt, DownloadCallback paramDownloadCallback, Object paramObject)
  {
    this.url = paramString1;
    this.path = paramString2;
    this.priority = paramInt;
    this.listener = paramDownloadCallback;
    this.tag = paramObject;
  }

  @Override
  public final void run()
  {
    // 19 is THREAD_PRIORITY_LOWEST, which keeps downloads behind UI work.
    android.os.Process.setThreadPriority(19);
    boolean flag = false;
    // An existing file counts as success without any download.
    if (new File(this.path).exists())
    {
      flag = true;
    }
    else
    {
      try
      {
        if (!DownloadExecutor.getInstance().isPaused())
          flag = BookFileDownloader.downloadFile(BaseApplication.getInstance(), this.url, this.path, false);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    // While the executor is paused no callback fires, even after a finished download.
    if ((DownloadExecutor.getInstance().isPaused()) || (this.listener == null))
      return;
    this.listener.onDownloadFinished(this, flag);
  }
}
