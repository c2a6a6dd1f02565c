package com.jaltelio.QDReader.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jaltelio.QDReader.book.NetworkHelper;
import com.jaltelio.stub.server.BookServer;

import java.util.concurrent.Callable;

/**
 * Starts the book-server stand-in on a free loopback port and points the app at it (the server
 * setting, system property qdreader.server). Call start() in @Before and stop() in @After; each
 * start gets a fresh DataSet (server.data).
 */
public final class TestServer
{
  private static BookServer current;

  public static BookServer start() throws Exception
  {
    stop();
    current = BookServer.start(0);
    System.setProperty(NetworkHelper.SERVER_SETTING, current.address());
    return current;
  }

  public static void stop()
  {
    if (current != null)
      current.stop();
    current = null;
    System.clearProperty(NetworkHelper.SERVER_SETTING);
  }

  /** Runs the main looper until done is true (background threads need the wait); false after ms. */
  public static boolean await(Callable<Boolean> done, long ms) throws Exception
  {
    long end = System.currentTimeMillis() + ms;
    while (System.currentTimeMillis() < end)
    {
      shadowOf(Looper.getMainLooper()).idle();
      if (done.call())
        return true;
      Thread.sleep(20);
    }
    return false;
  }
}
