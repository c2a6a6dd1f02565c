package com.jaltelio.QDReader.service.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.jaltelio.QDReader.model.ChapterItem;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader.ui.MainGroupActivity;
import com.jaltelio.QDReader_C151460.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Keeps one download queue. Only its head task runs, and the next one starts when the head
 * finishes.
 */
public final class DownloadManager
{
  private static DownloadManager instance;
  LinkedList taskQueue = new LinkedList();
  private HashMap notificationMap;
  private NotificationManager notificationManager = null;

  private DownloadManager()
  {
  }

  public static DownloadManager getInstance()
  {
    if (instance == null)
      instance = new DownloadManager();
    return instance;
  }

  public final void addTask(DownloadInfo paramDownloadInfo)
  {
    // State 0 marks a task as queued. cancelTask sets -1.
    paramDownloadInfo.state = 0;
    boolean isHead;
    synchronized (this.taskQueue)
    {
      this.taskQueue.add(paramDownloadInfo);
      isHead = this.taskQueue.size() == 1;
    }
    // Only the head of the queue is started; later tasks start when it finishes
    if (isHead)
      startTask(paramDownloadInfo);
  }

  private void startTask(DownloadInfo paramDownloadInfo)
  {
    String logMessage = "\u5f00\u59cb\u4e0b\u4e00\u4e2a\u4efb\u52a1:" + paramDownloadInfo.bookName;
    DownloadTaskRunner localDownloadInfoTask = new DownloadTaskRunner(this, paramDownloadInfo);
    new Thread(localDownloadInfoTask).start();
  }

  /**
   * Marks every queued task with this book id as -1. The executor is cancelled only when one of
   * them is the running head.
   */
  public final void cancelTask(int paramInt)
  {
    int i = 0;
    synchronized (this.taskQueue)
    {
      for (int j = 0; j < this.taskQueue.size(); j++)
      {
        DownloadInfo localDownloadInfo = (DownloadInfo)this.taskQueue.get(j);
        if (localDownloadInfo.bookId != paramInt)
          continue;
        if (j == 0)
          i = 1;
        localDownloadInfo.state = -1;
      }
    }
    // Only cancelling the head advances the queue. A cancelled later task must not start a second
    // runner while the head is still downloading.
    if (i != 0)
    {
      DownloadExecutor.getInstance().cancelAll();
      finishTask(paramInt, true);
    }
    else
    {
      finishTask(paramInt, false);
    }
  }

  /**
   * Returns the first queued task with this book id, or null.
   */
  public final DownloadInfo findTask(int paramInt)
  {
    DownloadInfo localDownloadInfo;
    synchronized (this.taskQueue)
    {
      Iterator localIterator = this.taskQueue.iterator();
      do
      {
        if (!localIterator.hasNext())
          return null;
        localDownloadInfo = (DownloadInfo)localIterator.next();
      }
      while (localDownloadInfo.bookId != paramInt);
    }
    return localDownloadInfo;
  }

  static void finishTaskById(DownloadManager paramDownloadManager, int paramInt)
  {
    paramDownloadManager.finishTask(paramInt, true);
  }

  /**
   * Removes only the last queued entry matching the id. Book info is reloaded and the completion
   * broadcast is sent even when no entry matched.
   */
  private void finishTask(int paramInt, boolean paramBoolean)
  {
    DownloadInfo localDownloadInfo1 = null;
    synchronized (this.taskQueue)
    {
      Iterator localIterator = this.taskQueue.iterator();
      while (localIterator.hasNext())
      {
        DownloadInfo localDownloadInfo2 = (DownloadInfo)localIterator.next();
        if (localDownloadInfo2.bookId != paramInt)
          continue;
        localDownloadInfo1 = localDownloadInfo2;
      }
    }
    DownloadInfo localDownloadInfo3 = null;
    synchronized (this.taskQueue)
    {
      if (localDownloadInfo1 != null)
        this.taskQueue.remove(localDownloadInfo1);
      // With paramBoolean false the current head keeps running and nothing new is started.
      if ((this.taskQueue.size() > 0) && (paramBoolean))
        localDownloadInfo3 = (DownloadInfo)this.taskQueue.get(0);
    }
    new Thread(new BookInfoLoader(this, paramInt)).start();
    Intent localIntent = new Intent("com.jaltelio.QDReader.ACTION_BOOK_DOWNLOAD_COMPLETED");
    localIntent.putExtra("QDBookId", paramInt);
    BaseApplication.getInstance().sendBroadcast(localIntent);
    if (localDownloadInfo3 != null)
    {
      startTask(localDownloadInfo3);
    }
  }

  /**
   * One Notification is cached per id and reused, so repeated calls update the same entry.
   */
  static void showNotification(DownloadManager paramDownloadManager, int paramInt, String paramString1, String paramString2, String paramString3)
  {
    BaseApplication localBaseApplication = BaseApplication.getInstance();
    if (paramDownloadManager.notificationMap == null)
      paramDownloadManager.notificationMap = new HashMap();
    if (paramDownloadManager.notificationManager == null)
      paramDownloadManager.notificationManager = ((NotificationManager)localBaseApplication.getSystemService("notification"));
    Notification localNotification;
    if (!paramDownloadManager.notificationMap.containsKey(paramInt))
    {
      localNotification = new Notification(R.drawable.icon, paramString1, System.currentTimeMillis());
      localNotification.icon = R.drawable.icon;
      // 16 is Notification.FLAG_AUTO_CANCEL, so tapping the notification dismisses it.
      localNotification.flags = 16;
      paramDownloadManager.notificationMap.put(paramInt, localNotification);
    }
    localNotification = (Notification)paramDownloadManager.notificationMap.get(paramInt);
    // 134217728 is PendingIntent.FLAG_UPDATE_CURRENT (0x08000000), so an existing PendingIntent
    // has its extras replaced.
    PendingIntent localPendingIntent = PendingIntent.getActivity(localBaseApplication, 0, new Intent(localBaseApplication, MainGroupActivity.class), 134217728);
    localNotification.setLatestEventInfo(localBaseApplication, paramString2, paramString3, localPendingIntent);
    paramDownloadManager.notificationManager.notify(paramInt, localNotification);
  }

  static void sendChapterBroadcast(boolean paramBoolean, int paramInt, ChapterItem paramChapterItem)
  {
    // Only successful chapters are saved. The broadcast below is sent either way, with the outcome
    // in IsSucess.
    if (paramBoolean)
      DownloadTimeHelper.saveChapter(paramInt, BaseApplication.getInstance().getUid(), paramChapterItem);
    Intent localIntent = new Intent("com.jaltelio.QDReader.ACTION_CHAPTER_COMPLETE");
    localIntent.putExtra("QDBookId", paramInt);
    localIntent.putExtra("Chapter", paramChapterItem);
    localIntent.putExtra("IsSucess", paramBoolean);
    BaseApplication.getInstance().sendBroadcast(localIntent);
  }
}
