package com.jaltelio.QDReader.service.download;

import com.jaltelio.QDReader.DataAccess.BookDataAccess;
import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.model.ChapterItem;
import com.jaltelio.QDReader.ui.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Chapter files (URL and path per book and chapter; VIP ones are kept encrypted), the lease time
 * of downloaded chapters, and the app's trusted clock (SettingServerTime + SettingClientTime).
 */
public final class DownloadTimeHelper
{
  static final String CHAPTER_URL = "http://download.reader.example/Client/";
  static final String CLOCK_FORMAT = "yyyy-MM-dd HH:mm:ss";

  /** VIP chapter, encrypted for the signed-in buyer. */
  public static String getUrl(int bookId, int chapterId)
  {
    return CHAPTER_URL + "GetVipChapter.ashx?BookId=" + bookId + "&ChapterId=" + chapterId;
  }

  public static String getPath(int bookId, int chapterId)
  {
    return chapterFile(bookId, chapterId + ".qd");
  }

  /** Free chapter, plain UTF-8 text. */
  public static String getFallbackUrl(int bookId, int chapterId)
  {
    return CHAPTER_URL + "GetChapter.ashx?BookId=" + bookId + "&ChapterId=" + chapterId;
  }

  public static String getFallbackPath(int bookId, int chapterId)
  {
    return chapterFile(bookId, chapterId + ".txt");
  }

  static String chapterFile(int bookId, String name)
  {
    BaseApplication app = BaseApplication.getInstance();
    return new File(app.getStorage().getChapterPath(app.getUid(), bookId), name).getPath();
  }

  static byte[] read(String path)
  {
    File file = new File(path);
    if (!file.exists())
      return null;
    try
    {
      byte[] bytes = new byte[(int)file.length()];
      FileInputStream in = new FileInputStream(file);
      int off = 0;
      while (off < bytes.length)
        off += in.read(bytes, off, bytes.length - off);
      in.close();
      return bytes;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return null;
    }
  }

  public static byte[] readChapterBytes(int bookId, int chapterId)
  {
    return read(getPath(bookId, chapterId));
  }

  public static String readChapterText(int bookId, int chapterId)
  {
    byte[] bytes = read(getFallbackPath(bookId, chapterId));
    try
    {
      return bytes == null ? null : new String(bytes, "UTF-8");
    }
    catch (java.io.UnsupportedEncodingException e)
    {
      return null;
    }
  }

  static String timeKey(int bookId, int chapterId)
  {
    return "ChapterTime_" + bookId + "_" + chapterId;
  }

  /** The lease expiry of a downloaded chapter (trusted-clock ms), 0 when none is recorded. */
  public static long getDownloadTime(int bookId, int chapterId)
  {
    try
    {
      return Long.parseLong(SettingAccess.getSetting(BaseApplication.getInstance().getDataAccess(), timeKey(bookId, chapterId), "0"));
    }
    catch (NumberFormatException e)
    {
      return 0;
    }
  }

  /** Records the chapter's time and marks it downloaded. */
  public static void recordDownloadTime(int bookId, long time, ChapterItem chapter)
  {
    SettingAccess.putSetting(BaseApplication.getInstance().getDataAccess(), timeKey(bookId, chapter.chapterId), String.valueOf(time));
    saveChapter(bookId, BaseApplication.getInstance().getUid(), chapter);
  }

  /** Drops the chapter's files and time record, and marks it not downloaded. */
  public static void clearDownloadTime(int bookId, int chapterId)
  {
    BaseApplication app = BaseApplication.getInstance();
    new File(getPath(bookId, chapterId)).delete();
    new File(getFallbackPath(bookId, chapterId)).delete();
    SettingAccess.putSetting(app.getDataAccess(), timeKey(bookId, chapterId), "0");
    BookDataAccess.forBook(app, bookId, app.getUid()).updateChapterStatus(chapterId, 0);
  }

  /** Marks a downloaded chapter in the book's chapter store (state 1). */
  public static void saveChapter(int bookId, long userId, ChapterItem chapter)
  {
    chapter.downloadState = 1;
    BookDataAccess.forBook(BaseApplication.getInstance(), bookId, userId).updateChapterStatus(chapter.chapterId, 1);
  }

  static SimpleDateFormat format(String pattern)
  {
    SimpleDateFormat f = new SimpleDateFormat(pattern == null ? CLOCK_FORMAT : pattern);
    f.setTimeZone(TimeZone.getTimeZone("UTC"));
    return f;
  }

  /** A clock value as the server writes it ("yyyy-MM-dd HH:mm:ss", UTC) or plain ms; 0 when empty or unreadable. */
  public static long parseTime(String time)
  {
    if (time == null || time.length() == 0)
      return 0;
    try
    {
      return Long.parseLong(time);
    }
    catch (NumberFormatException e)
    {
      try
      {
        return format(CLOCK_FORMAT).parse(time).getTime();
      }
      catch (Exception e2)
      {
        return 0;
      }
    }
  }

  public static String formatTime(String pattern, long time)
  {
    return format(pattern).format(new Date(time));
  }
}
