/*
 * Runnable job that downloads url into path unless that file already exists, then reports the
 * result to its listener; priority gives tasks a natural order.
 */
package com.jaltelio.QDReader.service.download;

import com.jaltelio.QDReader.book.BookFileDownloader;
import com.jaltelio.QDReader.ui.BaseApplication;

import java.io.File;

public final class DownloadTask
  implements Comparable, Runnable
{
  public DownloadCallback listener;
  public int priority;
  public Object tag;
  public String url;
  public String path;

  @Override
  public final int compareTo(Object other)
  {
    DownloadTask otherTask = (DownloadTask)other;
    if (this.priority < otherTask.priority)
      return -1;
    if (this.priority > otherTask.priority)
      return 1;
    return 0;
  }

  public DownloadTask(String url, String path, int priority, DownloadCallback listener, Object tag)
  {
    this.url = url;
    this.path = path;
    this.priority = priority;
    this.listener = listener;
    this.tag = tag;
  }

  @Override
  public final void run()
  {
    // 19 is the lowest Android thread priority, so downloads yield to UI work.
    android.os.Process.setThreadPriority(19);
    boolean success = false;
    if (new File(this.path).exists())
    {
      success = true;
    }
    else
    {
      try
      {
        // While paused no download is tried; an exception leaves success false.
        if (!DownloadExecutor.getInstance().isPaused())
          success = BookFileDownloader.downloadFile(BaseApplication.getInstance(), this.url, this.path, false);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    // When paused the listener is never called, even if the file already existed.
    if ((DownloadExecutor.getInstance().isPaused()) || (this.listener == null))
      return;
    this.listener.onDownloadFinished(this, success);
  }
}
