/*
 * Polls a remote endpoint for reader notifications and new chapters of the user's shelf books,
 * then turns the reply into system notifications and stored settings. A Timer started by start()
 * drives the polling at a period of notifyDelay seconds, and stop() cancels it. The static poll
 * reads and writes the instance's dataStore, lastNotifyId and notifyDelay. It stops the timer
 * itself whenever the network is down or any step of a poll throws. Progress between polls lives
 * in the settings "SettingLastNotifyId" and "SettingUpdateBookTimeStamp".
 */
package com.jaltelio.QDReader.service.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jaltelio.QDReader.book.NetworkHelper;
import com.jaltelio.QDReader.DataAccess.BookDataAccess;
import com.jaltelio.QDReader.DataAccess.DataStore;
import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.model.BookShelfHelper;
import com.jaltelio.QDReader.model.NotifyItem;
import com.jaltelio.QDReader.model.SettingItem;
import com.jaltelio.QDReader.service.download.DownloadTimeHelper;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader.ui.BrowserActivity;
import com.jaltelio.QDReader.ui.MainGroupActivity;
import com.jaltelio.QDReader.ui.MessageActivity;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.jaltelio.QDReader_C151460.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BookUpdateNotifier
{
  /**
   * Null whenever polling is not running; start() and stop() use it as the running flag.
   */
  Timer timer;
  /**
   * Polling period in seconds; 300 gives 300000 ms between runs. It stays 300 unless
   * "SettingNotifyDelay" is stored.
   */
  int notifyDelay = 300;
  /**
   * Highest notification id handled so far, sent to the server as "id" on every poll.
   */
  int lastNotifyId = 0;
  Context context;
  DataStore dataStore;
  private NotificationManager nm;

  public BookUpdateNotifier(Context context)
  {
    this.context = context;
    this.dataStore = BaseApplication.getInstance().getDataStore();
    // Settings are stored as strings, so a non-numeric value makes Integer.valueOf throw and the
    // constructor fail.
    SettingItem delaySetting = this.dataStore.getSettingItem("SettingNotifyDelay");
    if (delaySetting != null)
      this.notifyDelay = Integer.valueOf(delaySetting.value).intValue();
    SettingItem lastIdSetting = this.dataStore.getSettingItem("SettingLastNotifyId");
    if (lastIdSetting != null)
      this.lastNotifyId = Integer.valueOf(lastIdSetting.value).intValue();
    // "notification" is the string value of Context.NOTIFICATION_SERVICE.
    this.nm = ((NotificationManager)this.context.getSystemService("notification"));
  }

  static void poll(BookUpdateNotifier notifier)
  {
    // With no network nothing is requested, and the timer is stopped at the end of the method.
    if (NetworkHelper.isNetworkAvailable(notifier.context))
    {
      // Only books of type 'qd' for the current user are reported; the same list is reused below
      // to match the server's BookList.
      ArrayList<BookItem2> books = notifier.dataStore.getBooks("Type = 'qd'", BaseApplication.getInstance().getUid());
      StringBuffer bookIds = new StringBuffer();
      for (BookItem2 book : books)
        bookIds.append(String.valueOf(book.bookId) + ",");
      String bookIdList = bookIds.toString();
      // Drops the one trailing comma, so books 12 and 34 give "12,34". With no books the buffer is
      // empty and "b" is sent as "".
      if (bookIdList.endsWith(","))
        bookIdList = bookIdList.substring(0, -1 + bookIdList.length());
      long now = System.currentTimeMillis();
      SettingItem timestampSetting = notifier.dataStore.getSettingItem("SettingUpdateBookTimeStamp");
      // On the first poll there is no stored timestamp, so the current time is sent as "t".
      long lastTimestamp = timestampSetting != null ? Long.valueOf(timestampSetting.value).longValue() : now;
      try
      {
        ArrayList params = new ArrayList();
        params.add(new BasicNameValuePair("id", String.valueOf(notifier.lastNotifyId)));
        params.add(new BasicNameValuePair("b", bookIdList));
        params.add(new BasicNameValuePair("t", String.valueOf(lastTimestamp)));
        params.add(new BasicNameValuePair("v", String.valueOf(BaseApplication.getInstance().versionCode)));
        String response = NetworkHelper.post(notifier.context, "https://updates.example/api/GetBookUpdate.ashx", params);
        JSONObject result = new JSONObject(response);
        // Only a "Result" of "0" is processed. Any other value still reaches the timestamp save
        // below.
        if (result.get("Result").toString().equalsIgnoreCase("0"))
        {
          JSONArray notifyList = result.getJSONArray("NotifyList");
          for (int i = 0; i < notifyList.length(); i++)
          {
            JSONObject notifyJson = notifyList.getJSONObject(i);
            // A JSONException for one entry is caught here so the remaining entries are still
            // handled.
            try
            {
              NotifyItem notifyItem = new NotifyItem();
              notifyItem.notifyId = notifyJson.getInt("NotifyId");
              notifyItem.message = notifyJson.getString("Message");
              notifyItem.key = notifyJson.getString("Key");
              notifyItem.value = notifyJson.getString("Value");
              notifyItem.type = notifyJson.getInt("Type");
              notifyItem.timestamp = System.currentTimeMillis();
              // The beta update notice is skipped on version code 74
              if ((notifyItem.message.indexOf("示例阅读器2.2.0 beta版本更新") < 0) || (BaseApplication.getInstance().versionCode != 74))
              {
                try
                {
                  // A failed save is only logged, and the notification below is still shown.
                  notifier.dataStore.saveNotify(notifyItem);
                }
                catch (Exception e)
                {
                  e.printStackTrace();
                }
                switch (notifyItem.type)
                {
                case 1:
                  {
                    // Type 1 is a user-visible message, posted under its server NotifyId, with
                    // FLAG_AUTO_CANCEL so that tapping removes it. Its "Key" picks the target:
                    // "url" opens the in-app browser, "urlsystem" opens a VIEW intent, "goto"
                    // builds an intent with applyGoto, and any other key opens MessageActivity.
                    Notification notification = new Notification(android.R.drawable.stat_sys_warning, notifyItem.message, System.currentTimeMillis());
                    notification.icon = R.drawable.icon;
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    Intent intent = null;
                    if (notifyItem.key.equalsIgnoreCase("url"))
                    {
                      intent = new Intent();
                      intent.setClass(notifier.context, BrowserActivity.class);
                      intent.putExtra("Url", notifyItem.value);
                    }
                    else if (notifyItem.key.equalsIgnoreCase("urlsystem"))
                    {
                      intent = new Intent("android.intent.action.VIEW");
                      intent.setData(Uri.parse(notifyItem.value));
                    }
                    else if (notifyItem.key.equalsIgnoreCase("goto"))
                    {
                      intent = notifier.applyGoto(notifyItem.value);
                    }
                    else
                    {
                      intent = new Intent(notifier.context, MessageActivity.class);
                    }
                    PendingIntent pendingIntent = PendingIntent.getActivity(notifier.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    notification.setLatestEventInfo(notifier.context, notifyItem.message, notifyItem.message, pendingIntent);
                    notifier.nm.notify(notifyItem.notifyId, notification);
                    break;
                  }
                case 2:
                  {
                    // Type 2 carries a setting to store. A new "SettingNotifyDelay" only changes
                    // the field; the running Timer keeps its old period until stop() and start()
                    // are called.
                    notifier.dataStore.saveSetting(notifyItem.key, notifyItem.value);
                    if (notifyItem.key.equalsIgnoreCase("SettingNotifyDelay"))
                      notifier.notifyDelay = Integer.valueOf(notifyItem.value).intValue();
                    break;
                  }
                default:
                  break;
                }
                // Raised only for entries that parsed fully and were not skipped by the version
                // check.
                if (notifyItem.notifyId > notifier.lastNotifyId)
                  notifier.lastNotifyId = notifyItem.notifyId;
              }
            }
            catch (JSONException e)
            {
              e.printStackTrace();
            }
            // Runs outside the inner try and uses optString, so it fires even when the entry
            // failed to parse or was skipped by the version filter. It appends "money" to
            // "SettingForNewMission" and broadcasts the login-task action.
            if ("BeginnersGuideLogin200".equals(notifyJson.optString("Key")))
            {
              String missions = SettingAccess.getSetting(notifier.dataStore, "SettingForNewMission", "");
              SettingAccess.putSetting(notifier.dataStore, "SettingForNewMission", missions + "money");
              Intent loginIntent = new Intent("ACTION_NEW_TASK_LOGIN_SUCCESS");
              notifier.context.sendBroadcast(loginIntent);
            }
          }
          // lastNotifyId is persisted only when the list had entries.
          if (notifyList.length() > 0)
            notifier.dataStore.saveSetting("SettingLastNotifyId", String.valueOf(notifier.lastNotifyId));
          if (result.has("BookList"))
          {
            JSONArray bookList = result.getJSONArray("BookList");
            for (int j = 0; j < bookList.length(); j++)
            {
              JSONObject bookJson = bookList.getJSONObject(j);
              for (BookItem2 book : books)
              {
                // The server's BookId and ChapterId are read again for every local book. A notice
                // is raised only when the server's chapter id is higher than the book's
                // latestChapterId.
                if ((book.bookId == bookJson.getInt("BookId")) && (book.latestChapterId < bookJson.getInt("ChapterId")))
                {
                  int bookId = book.bookId;
                  bookJson.getInt("ChapterId");
                  String bookName = book.bookName;
                  String chapterName = bookJson.getString("ChapterName");
                  BookItem2 storedBook = notifier.dataStore.getBookItem(bookId, BaseApplication.getInstance().getUid());
                  // Only a book that is still stored for this user is synced and notified;
                  // otherwise the match is ignored.
                  if (storedBook != null)
                  {
                    BookShelfHelper.syncBookChapters(bookId, BaseApplication.getInstance().getUid(), BaseApplication.getInstance());
                    BookShelfHelper.uploadBookBuyState(bookId, BaseApplication.getInstance().getUid(), BaseApplication.getInstance());
                    Intent openIntent = new Intent();
                    // The chosen branch decides where a tap leads: TextReadActivity at the
                    // computed chapter index, or MainGroupActivity.
                    if (storedBook.chapterIndex >= storedBook.chapterCount)
                    {
                      int chapterIndex = BookDataAccess.forBook(BaseApplication.getInstance(), bookId, BaseApplication.getInstance().getUid()).getChapterIndex(storedBook.chapterIndex);
                      openIntent.setClass(notifier.context, TextReadActivity.class);
                      openIntent.putExtra("BookId", storedBook.localBookId);
                      openIntent.putExtra("ChapterIndex", chapterIndex);
                    }
                    else
                    {
                      openIntent.setClass(notifier.context, MainGroupActivity.class);
                    }
                    Notification updateNotification = new Notification(android.R.drawable.stat_sys_warning, "《" + bookName + "》有新章节更新", System.currentTimeMillis());
                    updateNotification.icon = R.drawable.icon;
                    updateNotification.flags = Notification.FLAG_AUTO_CANCEL;
                    // The request code and the notification id are both the bookId. Each book
                    // therefore keeps its own PendingIntent and replaces only its own earlier
                    // update notice.
                    PendingIntent updatePendingIntent = PendingIntent.getActivity(notifier.context, bookId, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    updateNotification.setLatestEventInfo(notifier.context, "《" + bookName + "》有新章节更新", chapterName, updatePendingIntent);
                    notifier.nm.notify(bookId, updateNotification);
                  }
                }
              }
            }
          }
          if (result.has("CurrTime"))
          {
            // The server time and the local time are saved together, so the two clocks can be
            // compared later.
            String serverTime = result.optString("CurrTime");
            if ((serverTime != null) && (serverTime.length() > 0))
            {
              SettingAccess.putSetting(BaseApplication.getInstance().getDataStore(), "SettingServerTime", serverTime);
              String clientTime = DownloadTimeHelper.formatTime(BaseApplication.getInstance().clockFormat, 0L);
              SettingAccess.putSetting(BaseApplication.getInstance().getDataStore(), "SettingClientTime", clientTime);
            }
          }
        }
        // Saved after any reply that parsed, so the next poll sends this time as "t". After a
        // thrown exception it is not saved.
        notifier.dataStore.saveSetting("SettingUpdateBookTimeStamp", String.valueOf(System.currentTimeMillis()));
        return;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        // Any network, JSON or number failure ends polling until start() is called again.
        notifier.stop();
        return;
      }
    }
    notifier.stop();
  }

  /**
   * Builds an Intent from JSON such as {"ClassName":"…","Extra":{"BookId":5}}: 5 becomes an int
   * extra. Long and Double values keep their types, and any other value, such as a boolean or a
   * nested object, is put as its toString(). Returns null if the text is not valid JSON or any
   * extra cannot be read.
   */
  private Intent applyGoto(String gotoJson)
  {
    try
    {
      JSONObject json = new JSONObject(gotoJson);
      Intent intent = new Intent();
      if (json.has("ClassName"))
        intent.setClassName(this.context, json.optString("ClassName"));
      if (json.has("Extra"))
      {
        JSONObject extras = json.optJSONObject("Extra");
        Iterator keys = extras.keys();
        while (keys.hasNext())
        {
          String key = (String)keys.next();
          Object value = extras.get(key);
          if ((value instanceof Integer))
            intent.putExtra(key, ((Integer)value).intValue());
          else if ((value instanceof Long))
            intent.putExtra(key, ((Long)value).longValue());
          else if ((value instanceof Double))
            intent.putExtra(key, ((Double)value).doubleValue());
          else
            intent.putExtra(key, value.toString());
        }
      }
      return intent;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Calling this twice does nothing, because a timer already exists. The first run comes after 1
   * second. Timer.schedule rejects a period that is not positive, so notifyDelay must be above 0.
   */
  public final void start()
  {
    if (this.timer == null)
    {
      this.timer = new Timer();
      this.timer.schedule(new UpdateTask(this), 1000L, 1000 * this.notifyDelay);
    }
  }

  public final void stop()
  {
    if (this.timer != null)
    {
      // A cancelled Timer cannot be scheduled again, so the field is cleared to let start() create
      // a new one.
      this.timer.cancel();
      this.timer = null;
    }
  }
}
