package com.jaltelio.QDReader.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.net.Uri;

import com.jaltelio.QDReader.DataAccess.BookDataAccess;
import com.jaltelio.QDReader.DataAccess.DataOperation;
import com.jaltelio.QDReader.DataAccess.DataStore;
import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.DataAccess.UpdateOperation;
import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.model.ChapterItem;
import com.jaltelio.QDReader.ui.BaseApplication;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings, batches and the per-book store under the app's own callers. */
@RunWith(RobolectricTestRunner.class)
public class DataStoreTest {
    final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();

    @Test
    public void settingsRoundTripAndSurviveReopen() {
        DataStore ds = app.getDataAccess();
        assertEquals("def", SettingAccess.getSetting(ds, "SettingFontSize", "def"));
        SettingAccess.putSetting(ds, "SettingFontSize", "22");
        SettingAccess.putSetting(ds, "SettingFontSize", "24");
        assertEquals("24", SettingAccess.getSetting(new DataStore(app), "SettingFontSize", "def"));
        assertEquals("def", SettingAccess.getSetting(null, "SettingFontSize", "def"));
    }

    @Test
    public void userTokenSignsInAndOut() {
        SettingAccess.putSetting(app.getDataAccess(), "SettingUserToken", "{\"UserId\":10001,\"NickName\":\"r\",\"UserKey\":\"k\"}");
        assertEquals(10001L, app.getUid());
        assertTrue(app.isLoggedIn());
        assertEquals("k", app.user.userKey);
        SettingAccess.putSetting(app.getDataAccess(), "SettingUserToken", "");
        assertEquals(0L, app.getUid());
    }

    @Test
    public void failedBatchAppliesNothing() {
        DataStore ds = app.getDataAccess();
        ArrayList<UpdateOperation> batch = new ArrayList<UpdateOperation>();
        ContentValues log = new ContentValues();
        log.put("QDBookId", 7);
        log.put("QDUserId", 0);
        batch.add(new UpdateOperation(Uri.parse(app.getProviderUri() + "BookDeleteLog"), DataOperation.Insert, log, null));
        batch.add(new UpdateOperation(Uri.parse(app.getProviderUri() + "nosuchtable"), DataOperation.Insert, log, null));
        try {
            ds.applyOperations(batch);
        } catch (Exception expected) {
        }
        assertEquals("", ds.getRemovedIds(0));
        batch.remove(1);
        ds.applyOperations(batch);
        assertEquals("7", ds.getRemovedIds(0));
    }

    @Test
    public void knownChaptersKeepTheirDownloadState() {
        BookDataAccess store = BookDataAccess.forBook(app, 300, 0);
        ArrayList<ChapterItem> list = new ArrayList<ChapterItem>();
        list.add(chapter(2, 20, "b"));
        list.add(chapter(1, 10, "a"));
        store.insertChapters(list);
        store.updateChapterStatus(1, 1);
        list.clear();
        list.add(chapter(1, 10, "a2"));
        list.add(chapter(3, 30, "c"));
        store.insertChapters(list);
        ArrayList<ChapterItem> back = store.getChapterList();
        assertEquals(3, back.size());
        assertEquals("a2", back.get(0).chapterName);
        assertEquals(1, back.get(0).downloadState);
        assertEquals(0, back.get(2).downloadState);
        assertEquals(2, store.getChapterIndex(3));
    }

    @Test
    public void boughtChapterCostsNothing() {
        DataStore ds = app.getDataAccess();
        ArrayList<ChapterItem> list = new ArrayList<ChapterItem>();
        ChapterItem vip = chapter(5, 5, "v");
        vip.isVip = 1;
        vip.pageCount = 12;
        list.add(vip);
        BookDataAccess.forBook(app, 301, 0).insertChapters(list);
        assertEquals(12, ds.getChapterLoadInfo(301, 5, 0).pageCount);
        assertEquals(5, BookDataAccess.forBook(app, 301, 0).getFirstUnpaidChapter());
        ds.saveChapterIds(301, "4,5", 0);
        assertEquals(0, ds.getChapterLoadInfo(301, 5, 0).pageCount);
        assertEquals(0, BookDataAccess.forBook(app, 301, 0).getFirstUnpaidChapter());
        assertNull(ds.getChapterLoadInfo(301, 6, 0));
    }

    @Test
    public void booksSortByPinyin() {
        DataStore ds = app.getDataAccess();
        for (String name : new String[] {"张三", "阿二", "Bob"}) {
            BookItem2 b = new BookItem2();
            b.bookName = name;
            b.source = "txt";
            ds.insertBook(b);
        }
        ArrayList<BookItem2> books = ds.getBooks("Type = 'txt' order by BookNamePinyin", -1);
        assertEquals("阿二", books.get(0).bookName);
        assertEquals("Bob", books.get(1).bookName);
        assertEquals("张三", books.get(2).bookName);
    }

    static ChapterItem chapter(int id, int position, String name) {
        ChapterItem c = new ChapterItem();
        c.chapterId = id;
        c.position = position;
        c.chapterName = name;
        c.updateTime = position;
        return c;
    }
}
