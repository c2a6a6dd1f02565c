/*
 * With the book server running, a Robolectric test calls BookShelfHelper.updateBookChapters for
 * book 1001 and expects result 0. It then reads the book row and chapter list back through the
 * application's data access for the current uid. An id the server lacks must return -2 and leave
 * no book row behind.
 */
package com.jaltelio.QDReader.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jaltelio.QDReader.DataAccess.BookDataAccess;
import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.model.BookShelfHelper;
import com.jaltelio.QDReader.model.ChapterItem;
import com.jaltelio.QDReader.testsupport.TestServer;
import com.jaltelio.QDReader.ui.BaseApplication;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 5: the chapter list fetched from the book server and stored through BookShelfHelper. */
@RunWith(RobolectricTestRunner.class)
public class BookServerJobsTest
{
  /**
   * The running application cast to BaseApplication; the test uses it for its data access and its
   * uid.
   */
  BaseApplication app;

  @Before
  public void up() throws Exception
  {
    TestServer.start();
    app = (BaseApplication)RuntimeEnvironment.getApplication();
  }

  @After
  public void down()
  {
    TestServer.stop();
  }

  @Test
  public void chapterListIsFetchedAndStored() throws Exception
  {
    // The same data access object is passed in and later read from, so the check covers what was
    // actually stored.
    assertEquals(0, BookShelfHelper.updateBookChapters(1001, app, app.getDataAccess(), false));
    BookItem2 book = app.getDataAccess().getBookItem(1001, app.getUid());
    assertEquals("星河剑歌", book.bookName);
    assertEquals(100106, book.latestChapterId);
    ArrayList<ChapterItem> chapters = BookDataAccess.forBook(app, 1001, app.getUid()).getChapterList();
    // Six chapters come back; index 3 is the first with isVip 1 and index 2 the last free one.
    assertEquals(6, chapters.size());
    assertEquals(0, chapters.get(2).isVip);
    assertEquals(1, chapters.get(3).isVip);
    // a book the server lacks fails without a row
    assertEquals(-2, BookShelfHelper.updateBookChapters(4242, app, app.getDataAccess(), false));
    assertNull(app.getDataAccess().getBookItem(4242, app.getUid()));
  }
}
