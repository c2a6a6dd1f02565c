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
  Timer timer;
  int notifyDelay = 300;
  int lastNotifyId = 0;
  Context context;
  DataStore dataStore;
  private NotificationManager nm;

  public BookUpdateNotifier(Context paramContext)
  {
    this.context = paramContext;
    this.dataStore = BaseApplication.getInstance().getDataStore();
    SettingItem localSettingItem1 = this.dataStore.getSettingItem("SettingNotifyDelay");
    if (localSettingItem1 != null)
      this.notifyDelay = Integer.valueOf(localSettingItem1.value).intValue();
    SettingItem localSettingItem2 = this.dataStore.getSettingItem("SettingLastNotifyId");
    if (localSettingItem2 != null)
      this.lastNotifyId = Integer.valueOf(localSettingItem2.value).intValue();
    this.nm = ((NotificationManager)this.context.getSystemService("notification"));
  }

  static void poll(BookUpdateNotifier paramBookUpdateNotifier)
  {
    if (NetworkHelper.isNetworkAvailable(paramBookUpdateNotifier.context))
    {
      ArrayList<BookItem2> localArrayList = paramBookUpdateNotifier.dataStore.getBooks("Type = 'qd'", BaseApplication.getInstance().getUid());
      StringBuffer localStringBuffer = new StringBuffer();
      for (BookItem2 localBookItem : localArrayList)
        localStringBuffer.append(String.valueOf(localBookItem.bookId) + ",");
      String str1 = localStringBuffer.toString();
      if (str1.endsWith(","))
        str1 = str1.substring(0, -1 + str1.length());
      long l1 = System.currentTimeMillis();
      SettingItem localSettingItem = paramBookUpdateNotifier.dataStore.getSettingItem("SettingUpdateBookTimeStamp");
      long l3 = localSettingItem != null ? Long.valueOf(localSettingItem.value).longValue() : l1;
      try
      {
        ArrayList localArrayList2 = new ArrayList();
        localArrayList2.add(new BasicNameValuePair("id", String.valueOf(paramBookUpdateNotifier.lastNotifyId)));
        localArrayList2.add(new BasicNameValuePair("b", str1));
        localArrayList2.add(new BasicNameValuePair("t", String.valueOf(l3)));
        localArrayList2.add(new BasicNameValuePair("v", String.valueOf(BaseApplication.getInstance().versionCode)));
        String str2 = NetworkHelper.post(paramBookUpdateNotifier.context, "https://updates.example/api/GetBookUpdate.ashx", localArrayList2);
        JSONObject localJSONObject1 = new JSONObject(str2);
        if (localJSONObject1.get("Result").toString().equalsIgnoreCase("0"))
        {
          JSONArray localJSONArray1 = localJSONObject1.getJSONArray("NotifyList");
          for (int i = 0; i < localJSONArray1.length(); i++)
          {
            JSONObject localJSONObject5 = localJSONArray1.getJSONObject(i);
            try
            {
              NotifyItem localNotifyItem = new NotifyItem();
              localNotifyItem.notifyId = localJSONObject5.getInt("NotifyId");
              localNotifyItem.message = localJSONObject5.getString("Message");
              localNotifyItem.key = localJSONObject5.getString("Key");
              localNotifyItem.value = localJSONObject5.getString("Value");
              localNotifyItem.type = localJSONObject5.getInt("Type");
              localNotifyItem.timestamp = System.currentTimeMillis();
              // The beta update notice is skipped on version code 74
              if ((localNotifyItem.message.indexOf("示例阅读器2.2.0 beta版本更新") < 0) || (BaseApplication.getInstance().versionCode != 74))
              {
                try
                {
                  paramBookUpdateNotifier.dataStore.saveNotify(localNotifyItem);
                }
                catch (Exception localException2)
                {
                  localException2.printStackTrace();
                }
                switch (localNotifyItem.type)
                {
                case 1:
                  {
                    Notification localNotification2 = new Notification(android.R.drawable.stat_sys_warning, localNotifyItem.message, System.currentTimeMillis());
                    localNotification2.icon = R.drawable.icon;
                    localNotification2.flags = 16;
                    Intent localIntent1 = null;
                    if (localNotifyItem.key.equalsIgnoreCase("url"))
                    {
                      localIntent1 = new Intent();
                      localIntent1.setClass(paramBookUpdateNotifier.context, BrowserActivity.class);
                      localIntent1.putExtra("Url", localNotifyItem.value);
                    }
                    else if (localNotifyItem.key.equalsIgnoreCase("urlsystem"))
                    {
                      localIntent1 = new Intent("android.intent.action.VIEW");
                      localIntent1.setData(Uri.parse(localNotifyItem.value));
                    }
                    else if (localNotifyItem.key.equalsIgnoreCase("goto"))
                    {
                      localIntent1 = paramBookUpdateNotifier.applyGoto(localNotifyItem.value);
                    }
                    else
                    {
                      localIntent1 = new Intent(paramBookUpdateNotifier.context, MessageActivity.class);
                    }
                    PendingIntent localPendingIntent = PendingIntent.getActivity(paramBookUpdateNotifier.context, 0, localIntent1, 134217728);
                    localNotification2.setLatestEventInfo(paramBookUpdateNotifier.context, localNotifyItem.message, localNotifyItem.message, localPendingIntent);
                    paramBookUpdateNotifier.nm.notify(localNotifyItem.notifyId, localNotification2);
                    break;
                  }
                case 2:
                  {
                    paramBookUpdateNotifier.dataStore.saveSetting(localNotifyItem.key, localNotifyItem.value);
                    if (localNotifyItem.key.equalsIgnoreCase("SettingNotifyDelay"))
                      paramBookUpdateNotifier.notifyDelay = Integer.valueOf(localNotifyItem.value).intValue();
                    break;
                  }
                default:
                  break;
                }
                if (localNotifyItem.notifyId > paramBookUpdateNotifier.lastNotifyId)
                  paramBookUpdateNotifier.lastNotifyId = localNotifyItem.notifyId;
              }
            }
            catch (JSONException localJSONException2)
            {
              localJSONException2.printStackTrace();
            }
            if ("BeginnersGuideLogin200".equals(localJSONObject5.optString("Key")))
            {
              String str5 = SettingAccess.getSetting(paramBookUpdateNotifier.dataStore, "SettingForNewMission", "");
              SettingAccess.putSetting(paramBookUpdateNotifier.dataStore, "SettingForNewMission", str5 + "money");
              Intent localIntent2 = new Intent("ACTION_NEW_TASK_LOGIN_SUCCESS");
              paramBookUpdateNotifier.context.sendBroadcast(localIntent2);
            }
          }
          if (localJSONArray1.length() > 0)
            paramBookUpdateNotifier.dataStore.saveSetting("SettingLastNotifyId", String.valueOf(paramBookUpdateNotifier.lastNotifyId));
          if (localJSONObject1.has("BookList"))
          {
            JSONArray localJSONArray2 = localJSONObject1.getJSONArray("BookList");
            for (int j = 0; j < localJSONArray2.length(); j++)
            {
              JSONObject localJSONObject3 = localJSONArray2.getJSONObject(j);
              for (BookItem2 localBookItem : localArrayList)
              {
                if ((localBookItem.bookId == localJSONObject3.getInt("BookId")) && (localBookItem.latestChapterId < localJSONObject3.getInt("ChapterId")))
                {
                  int i1 = localBookItem.bookId;
                  localJSONObject3.getInt("ChapterId");
                  String str6 = localBookItem.bookName;
                  String str7 = localJSONObject3.getString("ChapterName");
                  BookItem2 localBookItem1 = paramBookUpdateNotifier.dataStore.getBookItem(i1, BaseApplication.getInstance().getUid());
                  if (localBookItem1 != null)
                  {
                    BookShelfHelper.syncBookChapters(i1, BaseApplication.getInstance().getUid(), BaseApplication.getInstance());
                    BookShelfHelper.uploadBookBuyState(i1, BaseApplication.getInstance().getUid(), BaseApplication.getInstance());
                    Intent localIntent3 = new Intent();
                    if (localBookItem1.chapterIndex >= localBookItem1.chapterCount)
                    {
                      int i2 = BookDataAccess.forBook(BaseApplication.getInstance(), i1, BaseApplication.getInstance().getUid()).getChapterIndex(localBookItem1.chapterIndex);
                      localIntent3.setClass(paramBookUpdateNotifier.context, TextReadActivity.class);
                      localIntent3.putExtra("BookId", localBookItem1.localBookId);
                      localIntent3.putExtra("ChapterIndex", i2);
                    }
                    else
                    {
                      localIntent3.setClass(paramBookUpdateNotifier.context, MainGroupActivity.class);
                    }
                    Notification localNotification3 = new Notification(android.R.drawable.stat_sys_warning, "《" + str6 + "》有新章节更新", System.currentTimeMillis());
                    localNotification3.icon = R.drawable.icon;
                    localNotification3.flags = 16;
                    PendingIntent localPendingIntent3 = PendingIntent.getActivity(paramBookUpdateNotifier.context, i1, localIntent3, 134217728);
                    localNotification3.setLatestEventInfo(paramBookUpdateNotifier.context, "《" + str6 + "》有新章节更新", str7, localPendingIntent3);
                    paramBookUpdateNotifier.nm.notify(i1, localNotification3);
                  }
                }
              }
            }
          }
          if (localJSONObject1.has("CurrTime"))
          {
            String str8 = localJSONObject1.optString("CurrTime");
            if ((str8 != null) && (str8.length() > 0))
            {
              SettingAccess.putSetting(BaseApplication.getInstance().getDataStore(), "SettingServerTime", str8);
              String str9 = DownloadTimeHelper.formatTime(BaseApplication.getInstance().clockFormat, 0L);
              SettingAccess.putSetting(BaseApplication.getInstance().getDataStore(), "SettingClientTime", str9);
            }
          }
        }
        paramBookUpdateNotifier.dataStore.saveSetting("SettingUpdateBookTimeStamp", String.valueOf(System.currentTimeMillis()));
        return;
      }
      catch (Exception localException3)
      {
        localException3.printStackTrace();
        paramBookUpdateNotifier.stop();
        return;
      }
    }
    paramBookUpdateNotifier.stop();
  }

  private Intent applyGoto(String paramString)
  {
    try
    {
      JSONObject localJSONObject = new JSONObject(paramString);
      Intent localIntent = new Intent();
      if (localJSONObject.has("ClassName"))
        localIntent.setClassName(this.context, localJSONObject.optString("ClassName"));
      if (localJSONObject.has("Extra"))
      {
        JSONObject localJSONObject2 = localJSONObject.optJSONObject("Extra");
        Iterator localIterator = localJSONObject2.keys();
        while (localIterator.hasNext())
        {
          String str = (String)localIterator.next();
          Object localObject = localJSONObject2.get(str);
          if ((localObject instanceof Integer))
            localIntent.putExtra(str, ((Integer)localObject).intValue());
          else if ((localObject instanceof Long))
            localIntent.putExtra(str, ((Long)localObject).longValue());
          else if ((localObject instanceof Double))
            localIntent.putExtra(str, ((Double)localObject).doubleValue());
          else
            localIntent.putExtra(str, localObject.toString());
        }
      }
      return localIntent;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return null;
  }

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
      this.timer.cancel();
      this.timer = null;
    }
  }
}
