/*
 * Keeps at most one BookServer running at a time. start() closes any earlier server, saves the
 * prior value of the server setting and points the setting at the new server's address; stop()
 * undoes both. signIn() reads current.data, so tests may call it only between start() and stop().
 */
package com.jaltelio.QDReader.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.CookieManager;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.book.NetworkHelper;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.stub.server.BookServer;
import com.jaltelio.stub.server.DataSet;
import com.jaltelio.stub.server.NetEndpoints;

import java.util.concurrent.Callable;

/**
 * Starts the book-server stand-in on a free loopback port and points the app at it (the server
 * setting, system property qdreader.server; the build sets it to a closed loopback port, so no test
 * reaches a host the code names). Call start() in @Before and stop() in @After; each
 * start gets a fresh DataSet (server.data).
 */
public final class TestServer
{
  private static BookServer current;
  private static String before;

  public static BookServer start() throws Exception
  {
    // Stopping first restores the setting before it is saved again, so before never records an
    // earlier server's address.
    stop();
    before = System.getProperty(NetworkHelper.SERVER_SETTING);
    // Port 0 lets the system choose a free port, which address() then reports.
    current = BookServer.start(0);
    System.setProperty(NetworkHelper.SERVER_SETTING, current.address());
    return current;
  }

  /** Stops the stand-in and gives the setting back its value from before start() (the build's closed loopback port). */
  public static void stop()
  {
    // With nothing running there is nothing to restore, so a second stop(), or one without
    // start(), returns at once.
    if (current == null)
      return;
    current.stop();
    current = null;
    if (before == null)
      System.clearProperty(NetworkHelper.SERVER_SETTING);
    else
      System.setProperty(NetworkHelper.SERVER_SETTING, before);
  }

  /** Runs the main looper until done is true (background threads need the wait); false after ms. */
  public static boolean await(Callable<Boolean> done, long ms) throws Exception
  {
    long end = System.currentTimeMillis() + ms;
    while (System.currentTimeMillis() < end)
    {
      // idle() runs the tasks due now without moving the looper clock; the 20 ms sleep gives
      // background threads real time.
      shadowOf(Looper.getMainLooper()).idle();
      if (done.call())
        return true;
      Thread.sleep(20);
    }
    return false;
  }

  /** Signs the app in as a data-set user, as a finished login leaves it: token, user JSON, cookie. */
  public static DataSet.User signIn(long userId) throws Exception
  {
    DataSet.User u = current.data.user(userId);
    SettingAccess.putSetting(BaseApplication.getInstance().getDataAccess(), "SettingCmfuToken", u.token);
    SettingAccess.putSetting(BaseApplication.getInstance().getDataAccess(), "SettingUserToken", NetEndpoints.userJson(u).toString());
    CookieManager.getInstance().setCookie("reader.example", "cmfuToken=" + u.token + "; domain=.reader.example");
    return u;
  }
}
