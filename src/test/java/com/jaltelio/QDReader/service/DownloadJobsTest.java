/*
 * Robolectric tests run DownloadService against a local BookServer. They cover whole-book
 * downloads, the chapter requests the reader's ChapterDownloader sends, and the update notifier
 * that an intent without an action starts. start creates one service controller from the first
 * intent and reuses it, and down destroys it and stops the server. Results are read from the
 * shadow application's broadcasts, the shadow NotificationManager, chapter files and the settings
 * store. TestServer.await polls for them because the service finishes its work in the background.
 */
package com.jaltelio.QDReader.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.jaltelio.QDReader.DataAccess.BookDataAccess;
import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.model.ChapterItem;
import com.jaltelio.QDReader.model.BookShelfHelper;
import com.jaltelio.QDReader.pagination.BasePageRenderer;
import com.jaltelio.QDReader.pagination.LocalBookReaderTest;
import com.jaltelio.QDReader.service.download.DownloadService;
import com.jaltelio.QDReader.service.download.DownloadTimeHelper;
import com.jaltelio.QDReader.testsupport.TestServer;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader.ui.v3.ChapterDownloader;
import com.jaltelio.stub.server.BookServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Issue 14: whole-book downloads (D1), the reader's chapter downloads (D2) and the update notifier (D3) through DownloadService. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest
{
  /**
   * The package prefix is joined with a short action name to make the full intent and broadcast
   * actions.
   */
  static final String ACTION = "com.jaltelio.QDReader.";
  BookServer server;
  BaseApplication app;
  ServiceController<DownloadService> service;

  @Before
  public void up() throws Exception
  {
    server = TestServer.start();
    app = (BaseApplication)RuntimeEnvironment.getApplication();
  }

  @After
  public void down()
  {
    if (service != null)
      service.destroy();
    TestServer.stop();
  }

  /**
   * Every broadcast sent during the test is scanned, so counts add up over everything the service
   * has done so far.
   */
  List<Intent> broadcasts(String action)
  {
    List<Intent> list = new ArrayList<Intent>();
    for (Intent i : shadowOf(app).getBroadcastIntents())
      if ((ACTION + action).equals(i.getAction()))
        list.add(i);
    return list;
  }

  void start(Intent intent)
  {
    // A controller is created from the first intent and reused for later ones, so one service
    // instance handles every job.
    if (service == null)
      service = Robolectric.buildService(DownloadService.class, intent).create();
    else
      service.withIntent(intent);
    service.startCommand(0, 1);
  }

  void downloadBook(int bookId) throws Exception
  {
    start(new Intent(ACTION + "ACTION_DOWNLOAD_BOOK").putExtra("QDBookId", bookId).putExtra("BookName", "书"));
    // A download is finished when ACTION_BOOK_DOWNLOAD_COMPLETED arrives for the same book id,
    // since broadcasts for other books may be in the list too.
    assertTrue(TestServer.await(() -> {
      for (Intent i : broadcasts("ACTION_BOOK_DOWNLOAD_COMPLETED"))
        if (i.getIntExtra("QDBookId", 0) == bookId)
          return true;
      return false;
    }, 10000));
  }

  Notification notification(int id)
  {
    // The notification id is looked up as given; these tests pass a book id or a push id.
    return shadowOf((NotificationManager)app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
  }

  @Test
  public void wholeBookDownloadsTheFreeChapters() throws Exception
  {
    downloadBook(1001);
    // Chapters 100101 to 100103 must be saved at the fallback path, and 100104 must have no file,
    // so only three completion broadcasts are expected.
    for (int ch = 100101; ch <= 100103; ch++)
      assertTrue(new File(DownloadTimeHelper.getFallbackPath(1001, ch)).exists());
    assertFalse(new File(DownloadTimeHelper.getPath(1001, 100104)).exists());
    assertEquals(3, broadcasts("ACTION_CHAPTER_COMPLETE").size());
    assertTrue(broadcasts("ACTION_CHAPTER_COMPLETE").get(0).getBooleanExtra("IsSucess", false));
    assertEquals(1, broadcasts("ACTION_DOWNLOAD_BOOK_ADDED").size());
    assertTrue(DownloadTimeHelper.readChapterText(1001, 100101).contains("星河剑歌"));
  }

  @Test
  public void boughtVipChapterIsDownloadedEncryptedForItsBuyer() throws Exception
  {
    TestServer.signIn(10001);
    server.data.setPaid(10001, true);
    // The signed-in user buys chapter 100304 through the book API, and result 0 is the success the
    // rest of the test depends on.
    assertEquals(0, new com.jaltelio.QDReader.network.BookApiRequest(app, 1003).sendRequest(1003, 3, 0, "100304").getInt("Result"));
    downloadBook(1003);
    BasePageRenderer reader = LocalBookReaderTest.start(app.getDataAccess().getBookItem(1003, app.getUid())).readerPage.getPageRenderer();
    // Chapter index 3 is the bought VIP chapter, and its first page must start with the chapter
    // name followed by the first 4 characters of its text.
    reader.jumpToChapter(3);
    reader.nextPage(); // past the VIP volume's title page
    shadowOf(Looper.getMainLooper()).idle();
    com.jaltelio.stub.server.DataSet.Chapter vip = server.data.book(1003).chapter(100304);
    assertTrue(reader.getPageText().startsWith(vip.name + vip.text.substring(0, 4)));
    // Chapter 100305 was not bought, so no file may exist for it.
    assertFalse(new File(DownloadTimeHelper.getPath(1003, 100305)).exists());
  }

  @Test
  public void downloadWithTheServerDownNotifiesTheFailure() throws Exception
  {
    // Stopping the server makes every request fail, so the book's notification must show the
    // network message and no chapter may complete.
    server.stop();
    downloadBook(1005);
    assertTrue(shadowOf(notification(1005)).getContentText().toString().contains("请检查网络"));
    assertTrue(broadcasts("ACTION_CHAPTER_COMPLETE").isEmpty());
  }

  @Test
  public void readerChapterRequestsAreDownloaded() throws Exception
  {
    // Result 0 means the chapter list was fetched and stored, and the downloader's chapters come
    // from that list.
    assertEquals(0, BookShelfHelper.updateBookChapters(1004, app, app.getDataAccess(), false));
    ArrayList<ChapterItem> chapters = BookDataAccess.forBook(app, 1004, app.getUid()).getChapterList();
    ChapterDownloader downloader = new ChapterDownloader(app);
    // A list of chapters goes out as ACTION_DOWNLOAD_CHAPTERS and one chapter as
    // ACTION_DOWNLOAD_CHAPTER_SINGLE; each intent is taken from the started services and handed to
    // the service, so three completions are expected.
    downloader.download(1004, chapters.subList(0, 2));
    start(nextStarted("ACTION_DOWNLOAD_CHAPTERS"));
    downloader.requestDownload(1004, chapters.get(2));
    start(nextStarted("ACTION_DOWNLOAD_CHAPTER_SINGLE"));
    assertTrue(TestServer.await(() -> broadcasts("ACTION_CHAPTER_COMPLETE").size() == 3, 10000));
    for (int i = 0; i < 3; i++)
      assertTrue(DownloadTimeHelper.readChapterText(1004, chapters.get(i).chapterId).contains(chapters.get(i).chapterName));
    // A downloaded chapter is marked with downloadState 1 in the stored chapter map.
    assertEquals(1, BookDataAccess.forBook(app, 1004, app.getUid()).getChapterMap().get(100401).downloadState);
  }

  Intent nextStarted(String action)
  {
    Intent intent;
    // Started services with other actions are skipped until the requested action is found.
    while (!(ACTION + action).equals((intent = shadowOf(app).getNextStartedService()).getAction()))
      ;
    return intent;
  }

  @Test
  public void notifierPostsNewChaptersAndServerSettings() throws Exception
  {
    assertEquals(0, BookShelfHelper.updateBookChapters(1001, app, app.getDataAccess(), false));
    // The last update time is set one second in the past, just before the server adds a chapter,
    // so the notifier's check has a recent time to compare with.
    SettingAccess.putSetting(app.getDataAccess(), "SettingUpdateBookTimeStamp", String.valueOf(System.currentTimeMillis() - 1000));
    server.data.addChapter(1001, "更新了", true);
    // The notices carry a setting push (SettingNotifyDelay set to 600) and a goto push that names
    // an activity class and its extras.
    server.data.notice(2, "", "SettingNotifyDelay", "600", 2);
    server.data.notice(3, "去看看", "goto", "{\"ClassName\":\"com.jaltelio.QDReader.ui.MessageActivity\",\"Extra\":{\"Page\":2}}", 1);
    // An intent with no action starts the notifier and the daily work.
    start(new Intent());
    assertTrue(TestServer.await(() -> notification(1001) != null, 10000));
    assertEquals("《星河剑歌》有新章节更新", shadowOf(notification(1001)).getContentTitle().toString());
    assertEquals("600", SettingAccess.getSetting(app.getDataAccess(), "SettingNotifyDelay", ""));
    // a "goto" push opens the class it names with its extras
    Intent open = shadowOf(notification(3).contentIntent).getSavedIntent();
    assertEquals("com.jaltelio.QDReader.ui.MessageActivity", open.getComponent().getClassName());
    assertEquals(2, open.getIntExtra("Page", 0));
    // The count of 7 includes the chapter the server added, which the update stored.
    assertEquals(7, BookDataAccess.forBook(app, 1001, app.getUid()).getChapterList().size());
    // the server's time is kept after the update notifications are posted
    assertTrue(TestServer.await(() -> SettingAccess.getSetting(app.getDataAccess(), "SettingServerTime", "").length() > 0, 5000));
    // the daily task keeps the server's config
    assertTrue(TestServer.await(() -> new File(app.getStorage().getPath() + "Conf.json").exists(), 5000));
  }

  @Test
  public void dailyConfigIsFetchedAgainWhenTheLastFetchIsOverADayOld() throws Exception
  {
    // 48 hours is 172,800,000 ms, more than a day, so the daily task must fetch the config again
    // and store a newer time.
    long twoDaysAgo = System.currentTimeMillis() - 48L * 60 * 60 * 1000;
    SettingAccess.putSetting(app.getDataAccess(), "SettingCofUpdateTime", String.valueOf(twoDaysAgo));
    start(new Intent());
    assertTrue(TestServer.await(() -> new File(app.getStorage().getPath() + "Conf.json").exists()
        && Long.parseLong(SettingAccess.getSetting(app.getDataAccess(), "SettingCofUpdateTime", "0")) > twoDaysAgo, 10000));
  }
}
