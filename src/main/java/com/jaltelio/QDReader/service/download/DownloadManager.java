/*
 * A single process-wide instance downloads books one at a time from a queue of DownloadInfo
 * entries. addTask appends an entry and starts a worker thread only when that entry becomes the
 * head. When a book finishes (finishTaskById) or is cancelled, finishTask removes its entry, loads
 * book info on a new thread, broadcasts completion and starts the new head. Every access to the
 * queue locks on the list itself. Static helpers post notifications keyed by id and broadcast the
 * result of each chapter.
 */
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

public final class DownloadManager
{
  private static DownloadManager instance;
  /**
   * The queue keeps insertion order; index 0 is the entry being downloaded, and entries behind it
   * wait their turn.
   */
  LinkedList taskQueue = new LinkedList();
  /**
   * Notifications keyed by id, created lazily by showNotification so that repeated calls with one
   * id update the same notification.
   */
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

  public final void addTask(DownloadInfo info)
  {
    // State 0 marks a waiting or running entry; cancelTask sets -1.
    info.state = 0;
    boolean isHead;
    synchronized (this.taskQueue)
    {
      this.taskQueue.add(info);
      // Taken inside the lock, so of two concurrent adds to an empty queue only the first sees
      // size 1 and starts a thread.
      isHead = this.taskQueue.size() == 1;
    }
    // Only the head of the queue is started; later tasks start when it finishes
    if (isHead)
      startTask(info);
  }

  private void startTask(DownloadInfo info)
  {
    String logMessage = "\u5f00\u59cb\u4e0b\u4e00\u4e2a\u4efb\u52a1:" + info.bookName;
    // Each started head runs on a new thread of its own.
    DownloadTaskRunner runner = new DownloadTaskRunner(this, info);
    new Thread(runner).start();
  }

  /**
   * Marks every queued entry for bookId with state -1. If the head is among them, the executor's
   * downloads are cancelled and the next entry starts; otherwise the head keeps running and only
   * the entry is dropped. Example: with queue [7, 9], cancelTask(9) removes 9 and leaves 7
   * downloading.
   */
  public final void cancelTask(int bookId)
  {
    int headCancelled = 0;
    synchronized (this.taskQueue)
    {
      for (int j = 0; j < this.taskQueue.size(); j++)
      {
        DownloadInfo info = (DownloadInfo)this.taskQueue.get(j);
        if (info.bookId != bookId)
          continue;
        if (j == 0)
          headCancelled = 1;
        info.state = -1;
      }
    }
    if (headCancelled != 0)
    {
      DownloadExecutor.getInstance().cancelAll();
      finishTask(bookId, true);
    }
    else
    {
      finishTask(bookId, false);
    }
  }

  /**
   * Returns the first queued entry for bookId, or null when no entry matches or the queue is
   * empty.
   */
  public final DownloadInfo findTask(int bookId)
  {
    DownloadInfo info;
    synchronized (this.taskQueue)
    {
      Iterator iterator = this.taskQueue.iterator();
      do
      {
        if (!iterator.hasNext())
          return null;
        info = (DownloadInfo)iterator.next();
      }
      while (info.bookId != bookId);
    }
    return info;
  }

  static void finishTaskById(DownloadManager manager, int bookId)
  {
    manager.finishTask(bookId, true);
  }

  /**
   * Removes the matching entry (the last one if bookId is queued twice), then, outside the lock,
   * starts a book info load, broadcasts completion and, if startNext holds, starts the new head.
   * The broadcast goes out even when no entry matched.
   */
  private void finishTask(int bookId, boolean startNext)
  {
    DownloadInfo match = null;
    synchronized (this.taskQueue)
    {
      Iterator iterator = this.taskQueue.iterator();
      while (iterator.hasNext())
      {
        DownloadInfo info = (DownloadInfo)iterator.next();
        if (info.bookId != bookId)
          continue;
        match = info;
      }
    }
    DownloadInfo next = null;
    synchronized (this.taskQueue)
    {
      if (match != null)
        this.taskQueue.remove(match);
      // With startNext false the current head keeps running and nothing new is started.
      if ((this.taskQueue.size() > 0) && (startNext))
        next = (DownloadInfo)this.taskQueue.get(0);
    }
    new Thread(new BookInfoLoader(this, bookId)).start();
    Intent intent = new Intent("com.jaltelio.QDReader.ACTION_BOOK_DOWNLOAD_COMPLETED");
    intent.putExtra("QDBookId", bookId);
    BaseApplication.getInstance().sendBroadcast(intent);
    if (next != null)
    {
      startTask(next);
    }
  }

  /**
   * On the first call for an id it creates the notification with ticker and current time. Later
   * calls reuse it, so their ticker is ignored and only title and text change.
   */
  static void showNotification(DownloadManager manager, int id, String ticker, String title, String text)
  {
    BaseApplication app = BaseApplication.getInstance();
    if (manager.notificationMap == null)
      manager.notificationMap = new HashMap();
    if (manager.notificationManager == null)
      manager.notificationManager = ((NotificationManager)app.getSystemService("notification"));
    Notification notification;
    if (!manager.notificationMap.containsKey(id))
    {
      notification = new Notification(R.drawable.icon, ticker, System.currentTimeMillis());
      notification.icon = R.drawable.icon;
      // Tapping the notification dismisses it.
      notification.flags = Notification.FLAG_AUTO_CANCEL;
      manager.notificationMap.put(id, notification);
    }
    notification = (Notification)manager.notificationMap.get(id);
    // An existing PendingIntent has its extras replaced.
    PendingIntent pendingIntent = PendingIntent.getActivity(app, 0, new Intent(app, MainGroupActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
    notification.setLatestEventInfo(app, title, text, pendingIntent);
    manager.notificationManager.notify(id, notification);
  }

  /**
   * The chapter is saved only on success, but the broadcast goes out in both cases, and IsSucess
   * tells listeners which.
   */
  static void sendChapterBroadcast(boolean success, int bookId, ChapterItem chapter)
  {
    if (success)
      DownloadTimeHelper.saveChapter(bookId, BaseApplication.getInstance().getUid(), chapter);
    Intent intent = new Intent("com.jaltelio.QDReader.ACTION_CHAPTER_COMPLETE");
    intent.putExtra("QDBookId", bookId);
    intent.putExtra("Chapter", chapter);
    intent.putExtra("IsSucess", success);
    BaseApplication.getInstance().sendBroadcast(intent);
  }
}
