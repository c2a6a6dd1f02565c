package com.jaltelio.QDReader.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jaltelio.QDReader.DataAccess.BookDataAccess;
import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.model.BookShelfHelper;
import com.jaltelio.QDReader.model.ChapterItem;
import com.jaltelio.QDReader.testsupport.TestServer;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.stub.server.BookServer;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 5: the chapter list through BookShelfHelper and the billing stand-in through BookApiRequest. */
@RunWith(RobolectricTestRunner.class)
public class BookServerJobsTest
{
  BookServer server;
  BaseApplication app;

  @Before
  public void up() throws Exception
  {
    server = TestServer.start();
    app = (BaseApplication)RuntimeEnvironment.getApplication();
  }

  @After
  public void down()
  {
    TestServer.stop();
  }

  ArrayList<ChapterItem> storedChapters(int bookId)
  {
    return BookDataAccess.forBook(app, bookId, app.getUid()).getChapterList();
  }

  @Test
  public void chapterListIsFetchedStoredAndRefreshed() throws Exception
  {
    assertEquals(0, BookShelfHelper.updateBookChapters(1001, app, app.getDataAccess(), false));
    BookItem2 book = app.getDataAccess().getBookItem(1001, app.getUid());
    assertEquals("星河剑歌", book.bookName);
    assertEquals(100106, book.latestChapterId);
    ArrayList<ChapterItem> chapters = storedChapters(1001);
    assertEquals(6, chapters.size());
    assertEquals(0, chapters.get(2).isVip);
    assertEquals(1, chapters.get(3).isVip);
    // a refresh asks only for the chapters after the latest one and adds them
    server.data.addChapter(1001, "新的一章", true);
    assertEquals(0, BookShelfHelper.updateBookChapters(1001, app, app.getDataAccess(), false));
    assertEquals(7, storedChapters(1001).size());
    assertEquals(100107, app.getDataAccess().getBookItem(1001, app.getUid()).latestChapterId);
    // a book the server lacks fails without a row
    assertEquals(-2, BookShelfHelper.updateBookChapters(4242, app, app.getDataAccess(), false));
    assertNull(app.getDataAccess().getBookItem(4242, app.getUid()));
  }

  @Test
  public void purchaseAnswersUnpaidUntilATestPays() throws Exception
  {
    TestServer.signIn(10001);
    BookApiRequest request = new BookApiRequest(app, 1001);
    JSONObject answer = request.sendRequest(1001, 3, 0, "100104");
    assertEquals(-1, answer.getInt("Result"));
    assertEquals(10, answer.getInt("Price"));
    assertArrayEquals(new int[0], request.getBoughtIds());
    server.data.setPaid(10001, true);
    assertEquals(0, request.sendRequest(1001, 3, 0, "100104").getInt("Result"));
    assertArrayEquals(new int[] { 100104 }, request.getBoughtIds());
  }
}
