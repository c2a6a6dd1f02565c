/*
 * Exercises BookShelfHelper against the application's DataStore under Robolectric: saving a book
 * from server-style JSON, shelf queries, removal with its sync log, local files, moving books to a
 * signed-in user, and shelf sync. Data is built with book(id) and read back through ds or
 * BookDataAccess. User 0 is the signed-out owner, and category -100 marks a book stored but not on
 * the shelf. Only the sync test starts TestServer; @After stops it in every test.
 */
package com.jaltelio.QDReader.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jaltelio.QDReader.DataAccess.BookDataAccess;
import com.jaltelio.QDReader.DataAccess.DataStore;
import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.model.BookShelfHelper;
import com.jaltelio.QDReader.model.ChapterItem;
import com.jaltelio.QDReader.testsupport.TestServer;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.stub.server.BookServer;
import com.jaltelio.stub.server.DataSet;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Books saved, listed on the shelf, and removed through BookShelfHelper, as the screens call it. */
@RunWith(RobolectricTestRunner.class)
public class BookShelfHelperTest {
    final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
    final DataStore ds = app.getDataAccess();

    static JSONObject book(int id) throws Exception {
        // Chapters are listed out of order (3, 1, 2), so the in-order check shows a sort; chapter
        // 2 carries v:1 and belongs to volume v2.
        return new JSONObject("{BookId:" + id + ",BookName:'Book" + id + "',AuthorName:'A',BookStatus:'连载中',LastChapterId:3,"
                + "Chapters:[{c:3,n:'third',p:3,vc:'v1'},{c:1,n:'first',p:1,vc:'v1'},{c:2,n:'second',v:1,p:2,vc:'v2'}],"
                + "Volumes:[{VolumeCode:'v1',VolumeName:'一'},{VolumeCode:'v2',VolumeName:'VIP卷'}]}");
    }

    @After
    public void down() {
        TestServer.stop();
    }

    ArrayList<BookItem2> shelf(int category) {
        // Rows the query for the given category returns; category 1 is the shelf a plain save
        // lands on.
        return ds.getBooks(BookShelfHelper.buildBookQuery(app, category, 0, null), -1);
    }

    @Test
    public void savedBookIsOnTheShelfWithItsChaptersInOrder() throws Exception {
        // 0 is the success code; with the last argument false the new book goes onto the shelf.
        assertEquals(0, BookShelfHelper.saveBookFromJson(1001, book(1001), app, false));
        ArrayList<BookItem2> books = shelf(1);
        assertEquals(1, books.size());
        BookItem2 b = books.get(0);
        assertEquals(1001, b.bookId);
        assertEquals("Book1001", b.bookName);
        assertEquals("qd", b.source);
        assertEquals(app.getStorage().getBookDir() + "1001.qd", b.filePath);
        ArrayList<ChapterItem> chapters = BookDataAccess.forBook(app, 1001, 0).getChapterList();
        assertEquals(3, chapters.size());
        // Order follows the p field, not the JSON order: first, second, third.
        assertEquals("first", chapters.get(0).chapterName);
        assertEquals("second", chapters.get(1).chapterName);
        // v:1 in the JSON becomes isVip 1.
        assertEquals(1, chapters.get(1).isVip);
        assertEquals("VIP卷", BookDataAccess.forBook(app, 1001, 0).getVolume("v2").volumeName);
    }

    @Test
    public void forcedSaveOfANewBookStaysOffTheShelfUntilAdded() throws Exception {
        // With true, a book not yet stored is kept at category -100, so shelf(1) stays empty.
        BookShelfHelper.saveBookFromJson(1002, book(1002), app, true);
        assertEquals(-100, ds.getBookItem(1002, 0).categoryId);
        assertTrue(shelf(1).isEmpty());
        ds.addToShelf(new int[] {1002}, 0);
        assertEquals(1, shelf(1).size());
        // The addition is logged by id for user 0 for the next sync.
        assertEquals("1002", ds.getAddedIds(0));
        // A second forced save after addToShelf keeps category 1, so refreshing a shelved book's
        // data does not take it off the shelf.
        BookShelfHelper.saveBookFromJson(1002, book(1002), app, true);
        assertEquals(1, ds.getBookItem(1002, 0).categoryId);
    }

    @Test
    public void removedBookLeavesRowsFilesAndALog() throws Exception {
        BookShelfHelper.saveBookFromJson(1003, book(1003), app, false);
        BookItem2 b = ds.getBookItem(1003, 0);
        File cover = new File(app.getStorage().getCoverDir() + "1003.jpg");
        // An empty cover file is created so the removal can be seen deleting it.
        cover.createNewFile();
        ds.saveChapterIds(1003, "2", 0);
        ArrayList<BookItem2> list = new ArrayList<BookItem2>();
        list.add(b);
        BookShelfHelper.removeBooks(list, ds);
        assertNull(ds.getBookItem(1003, 0));
        assertFalse(cover.exists());
        assertNull(ds.getChapterSelection(1003, 0));
        // Removal is logged for sync, and markSynced(0) clears the log to an empty string.
        assertEquals("1003", ds.getRemovedIds(0));
        ds.markSynced(0);
        assertEquals("", ds.getRemovedIds(0));
    }

    @Test
    public void localFileIsAddedOnce() throws Exception {
        File txt = new File(app.getStorage().getPath() + "a.txt");
        txt.createNewFile();
        // The same path added twice returns the same localBookId and leaves one row for the query.
        BookItem2 first = BookShelfHelper.addLocalBookFromPath(txt.getPath(), 0, ds);
        BookItem2 again = BookShelfHelper.addLocalBookFromPath(txt.getPath(), 0, ds);
        assertEquals(first.localBookId, again.localBookId);
        assertEquals("txt", first.source);
        assertEquals(1, ds.getBooks(BookShelfHelper.buildBookQuery(app, 0, 1, null), -1).size());
    }

    @Test
    public void signedOutBooksMoveToTheUserWithTheirChapters() throws Exception {
        BookShelfHelper.saveBookFromJson(1004, book(1004), app, false);
        // Moving to 10001 deletes the user-0 row, keeps all three chapters for the new owner, and
        // removes the book/0/ directory.
        BookShelfHelper.moveBooksToUser(10001, ds);
        assertNull(ds.getBookItem(1004, 0));
        assertEquals(10001, ds.getBookItem(1004, 10001).userId);
        assertEquals(3, BookDataAccess.forBook(app, 1004, 10001).getChapterList().size());
        assertFalse(new File(app.getStorage().getBookDir() + "0/").exists());
    }

    @Test
    public void syncDropsABookRemovedOnTheServerThoughItHasNewChapters() throws Exception {
        BookServer server = TestServer.start();
        DataSet.User user = TestServer.signIn(10001);
        // Succeeds (0) while 1001 is still on the user's server shelf.
        assertEquals(0, BookShelfHelper.updateBookChapters(1001, app, ds, false));
        // Afterwards the server gains a new chapter for 1001 and also moves 1001 from the shelf
        // into the user's removed list.
        server.data.addChapter(1001, "更新了", false);
        user.shelf.remove(1001);
        user.removed.put(1001, System.currentTimeMillis());
        // The removal wins over the new chapter: the local row for user 10001 is gone, and the
        // sync time is stored as a user setting.
        assertEquals(0, BookShelfHelper.syncBookShelf());
        assertNull(ds.getBookItem(1001, 10001));
        assertNotNull(ds.getUserSetting(10001, "UserExtraLastSyncTime"));
    }
}
