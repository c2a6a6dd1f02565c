package com.jaltelio.QDReader.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jaltelio.QDReader.DataAccess.DataStore;
import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.model.BookShelfHelper;
import com.jaltelio.QDReader.testsupport.TestServer;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.stub.server.BookServer;
import com.jaltelio.stub.server.DataSet;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** B5: the shelf's cloud sync sends the local adds and removes and takes in the server's shelf. */
@RunWith(RobolectricTestRunner.class)
public class ShelfSyncTest {
    BookServer server;

    @Before
    public void up() throws Exception {
        server = TestServer.start();
    }

    @After
    public void down() {
        TestServer.stop();
    }

    @Test
    public void syncExchangesAddsAndRemoves() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        DataStore ds = app.getDataAccess();
        assertEquals(-1, BookShelfHelper.syncBookShelf());
        DataSet.User u = TestServer.signIn(10001);
        DataSet.ShelfEntry onServer = new DataSet.ShelfEntry();
        onServer.bookId = 1003;
        onServer.groupId = 2;
        onServer.time = System.currentTimeMillis();
        u.shelf.put(1003, onServer);
        DataSet.ShelfEntry removedHere = new DataSet.ShelfEntry();
        removedHere.bookId = 1004;
        removedHere.time = onServer.time;
        u.shelf.put(1004, removedHere);

        BookShelfHelper.saveBookFromJson(1001, json(1001), app, false);
        ds.addToShelf(new int[] {1001}, app.getUid());
        BookShelfHelper.saveBookFromJson(1004, json(1004), app, false);
        ArrayList<BookItem2> gone = new ArrayList<BookItem2>();
        gone.add(ds.getBookItem(1004, app.getUid()));
        BookShelfHelper.removeBooks(gone, ds);

        assertEquals(0, BookShelfHelper.syncBookShelf());
        assertTrue(u.shelf.containsKey(1001));
        assertFalse(u.shelf.containsKey(1004));
        BookItem2 fromServer = ds.getBookItem(1003, app.getUid());
        assertEquals(-1, fromServer.status);
        assertEquals(2, fromServer.categoryId);
        assertEquals("", ds.getAddedIds(app.getUid()) + ds.getRemovedIds(app.getUid()));
        assertTrue(Long.parseLong(ds.getUserSetting(app.getUid(), "UserExtraLastSyncTime")) > 0);
        assertEquals(2, ds.getBooks(BookShelfHelper.buildBookQuery(app, -1, 0, null), -1).size());
    }

    static JSONObject json(int id) throws Exception {
        return new JSONObject("{BookId:" + id + ",BookName:'B" + id + "',Chapters:[],Volumes:[]}");
    }
}
