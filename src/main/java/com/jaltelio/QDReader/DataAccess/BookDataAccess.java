/*
 * Keeps one lazily opened SQLite store per online book and user, cached by file path, holding the
 * book's chapter, volume and unit tables. forBook hands out the shared instance, and every read or
 * write goes through db(), which opens the file on first use, seeds it from an older store file
 * when there is one, and creates the tables. The chapter list is read into memory once and shared.
 * Inserts drop that list so the next getChapterList reloads it, while status changes patch it in
 * place. deleteBookCache and clearIndex close stores, so the next forBook opens the file afresh.
 */
package com.jaltelio.QDReader.DataAccess;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.model.ChapterGroup;
import com.jaltelio.QDReader.model.ChapterItem;
import com.jaltelio.QDReader.model.ChapterUnitModel;
import com.jaltelio.QDReader.support.AssetUtil;
import com.jaltelio.QDReader.support.ObjectPair;
import com.jaltelio.QDReader.ui.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The per-book store of an online book: an SQLite file bookDir/<uid>/<bookId>.qd with its
 * chapters (in book order), volumes and units. One open instance per book and user.
 */
public class BookDataAccess {
    /**
     * Keyed by the store's file path: userId 7 and bookId 100 give books/7/100.qd under the book
     * dir. Only the static synchronized methods read or change it.
     */
    private static final HashMap<String, BookDataAccess> cache = new HashMap<String, BookDataAccess>();

    private final BaseApplication app;
    private final int bookId;
    private final long userId;
    private SQLiteDatabase db;
    /**
     * Cached chapter list; null means the next getChapterList reads it from the store again.
     */
    private ArrayList<ChapterItem> chapters;

    private BookDataAccess(BaseApplication app, int bookId, long userId) {
        this.app = app;
        this.bookId = bookId;
        this.userId = userId;
    }

    public static synchronized BookDataAccess forBook(BaseApplication app, int bookId, long userId) {
        // The key is the same path that db() opens, so each store file maps to exactly one cached
        // instance.
        String key = app.getStorage().getBookDir() + userId + "/" + bookId + ".qd";
        BookDataAccess access = cache.get(key);
        if (access == null) {
            access = new BookDataAccess(app, bookId, userId);
            cache.put(key, access);
        }
        return access;
    }

    /** Closes and forgets the store of one book; the next forBook opens it again. */
    public static synchronized void deleteBookCache(int bookId, long userId) {
        BookDataAccess access = cache.remove(BaseApplication.getInstance().getStorage().getBookDir() + userId + "/" + bookId + ".qd");
        if (access != null)
            access.close();
    }

    /** Closes and forgets every open store (after the book files moved to another user). */
    public static synchronized void clearIndex() {
        for (BookDataAccess access : cache.values())
            access.close();
        cache.clear();
    }

    /**
     * Also reopens after close(), so an instance that was closed still works the next time it is
     * used.
     */
    private synchronized SQLiteDatabase db() {
        if (db == null || !db.isOpen()) {
            // The per-user folder has to exist before openOrCreateDatabase can create the file
            // inside it.
            String dir = app.getStorage().getBookDir() + userId + "/";
            new File(dir).mkdirs();
            File file = new File(dir + bookId + ".qd");
            File legacy = new File(app.getStorage().getBookDir() + bookId + ".qd");
            // A bundled or older book keeps its store at bookDir/<id>.qd; it seeds the user's store.
            if (!file.exists() && isStore(legacy))
                AssetUtil.copyFile(legacy, file, false);
            db = SQLiteDatabase.openOrCreateDatabase(file, null);
            // "if not exists" keeps the rows of an existing or seeded store. DownloadState and
            // ExpireTime default to 0 for rows inserted without them.
            db.execSQL("create table if not exists chapter (ChapterId integer primary key, ChapterName text,"
                    + " IsVip integer, Position integer, UpdateTime integer, WordCount integer, VolumeCode text,"
                    + " UnitId integer, PageCount integer, DownloadState integer default 0, LocalPath text,"
                    + " ExpireTime integer default 0)");
            db.execSQL("create table if not exists volume (VolumeCode text primary key, VolumeName text)");
            db.execSQL("create table if not exists unit (UnitId integer primary key, UnitName text)");
        }
        return db;
    }

    private static boolean isStore(File file) {
        // Compares the first 15 bytes with the SQLite file header text. A shorter file, or one
        // that can't be read, counts as not a store.
        byte[] head = new byte[15];
        try {
            FileInputStream in = new FileInputStream(file);
            int n = in.read(head);
            in.close();
            return n == 15 && new String(head, "US-ASCII").equals("SQLite format 3");
        } catch (Exception e) {
            return false;
        }
    }

    public synchronized void close() {
        if (db != null && db.isOpen())
            db.close();
        // Dropping the cached list makes the next read reload it from whichever database is opened
        // next.
        db = null;
        chapters = null;
    }

    /** Re-reads the chapter list from the store. */
    public synchronized void load() {
        ArrayList<ChapterItem> list = new ArrayList<ChapterItem>();
        // Rows with the same Position fall back to insertion order (rowid), so each chapterIndex
        // stays the same across reloads.
        Cursor c = db().rawQuery("select ChapterId, ChapterName, IsVip, Position, UpdateTime, WordCount, VolumeCode,"
                + " UnitId, PageCount, DownloadState, LocalPath, ExpireTime from chapter order by Position, rowid", null);
        while (c.moveToNext()) {
            ChapterItem item = new ChapterItem();
            item.chapterId = c.getInt(0);
            item.chapterName = c.getString(1);
            item.isVip = c.getInt(2);
            item.position = c.getInt(3);
            item.updateTime = c.getLong(4);
            item.wordCount = c.getInt(5);
            item.volumeCode = c.getString(6);
            item.unitId = c.getLong(7);
            item.pageCount = c.getInt(8);
            item.downloadState = c.getInt(9);
            item.localPath = c.getString(10);
            item.expireTime = c.getLong(11);
            item.bookId = bookId;
            item.userId = userId;
            // chapterIndex is the item's place in this sorted list, which is the same index
            // getChapterIndex returns.
            item.chapterIndex = list.size();
            list.add(item);
        }
        c.close();
        chapters = list;
    }

    /** The chapters in book order (the list is shared until the next change or load). */
    public synchronized ArrayList<ChapterItem> getChapterList() {
        // Loads only when needed. Callers share this list, so changing it changes what other
        // callers see until the next reload.
        if (chapters == null)
            load();
        return chapters;
    }

    public synchronized HashMap<Integer, ChapterItem> getChapterMap() {
        // ChapterId is the table's primary key, so no entry overwrites another.
        HashMap<Integer, ChapterItem> map = new HashMap<Integer, ChapterItem>();
        for (ChapterItem item : getChapterList())
            map.put(item.chapterId, item);
        return map;
    }

    /** The index of a chapter in book order, or -1. */
    public synchronized int getChapterIndex(int chapterId) {
        ArrayList<ChapterItem> list = getChapterList();
        // Scans the cached list in order. Gives -1 when the id is absent or the book has no
        // chapters.
        for (int i = 0; i < list.size(); i++)
            if (list.get(i).chapterId == chapterId)
                return i;
        return -1;
    }

    /**
     * Adds new chapters and updates the server fields of known ones; a known chapter keeps its
     * download state, local path and lease.
     */
    public synchronized void insertChapters(ArrayList<ChapterItem> items) {
        // All writes go in one transaction. If any row throws, endTransaction runs without
        // setTransactionSuccessful and the whole batch is rolled back.
        SQLiteDatabase d = db();
        d.beginTransaction();
        try {
            for (ChapterItem item : items) {
                ContentValues v = new ContentValues();
                v.put("ChapterName", item.chapterName);
                v.put("IsVip", item.isVip);
                v.put("Position", item.position);
                v.put("UpdateTime", item.updateTime);
                v.put("WordCount", item.wordCount);
                v.put("VolumeCode", item.volumeCode);
                v.put("UnitId", item.unitId);
                v.put("PageCount", item.pageCount);
                // An empty incoming path is left out, so it can't overwrite the path a downloaded
                // chapter already has.
                if (item.localPath != null && item.localPath.length() > 0)
                    v.put("LocalPath", item.localPath);
                // Updates first. Only when no row has this id are the id, download state and lease
                // time added and a new row inserted, so a known chapter keeps its stored values
                // for those three.
                if (d.update("chapter", v, "ChapterId = ?", DataStore.args(item.chapterId)) == 0) {
                    v.put("ChapterId", item.chapterId);
                    v.put("DownloadState", item.downloadState);
                    v.put("ExpireTime", item.expireTime);
                    d.insert("chapter", null, v);
                }
            }
            d.setTransactionSuccessful();
        } finally {
            d.endTransaction();
        }
        // Makes the next getChapterList reload with the new rows and order.
        chapters = null;
    }

    public synchronized void insertVolumes(ArrayList<ChapterGroup> volumes) {
        for (ChapterGroup g : volumes) {
            ContentValues v = new ContentValues();
            v.put("VolumeCode", g.volumeCode);
            v.put("VolumeName", g.volumeName);
            // Replaces any row with the same VolumeCode, so sending a volume again updates its
            // name.
            db().insertWithOnConflict("volume", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public synchronized ArrayList<ChapterGroup> getVolumes() {
        ArrayList<ChapterGroup> list = new ArrayList<ChapterGroup>();
        // rowid order is the order in which the volumes were inserted.
        Cursor c = db().rawQuery("select VolumeCode, VolumeName from volume order by rowid", null);
        while (c.moveToNext()) {
            ChapterGroup g = new ChapterGroup();
            g.volumeCode = c.getString(0);
            g.volumeName = c.getString(1);
            list.add(g);
        }
        c.close();
        return list;
    }

    public synchronized ChapterGroup getVolume(String volumeCode) {
        // Reads all volumes from the store on each call; gives null when the code is unknown.
        for (ChapterGroup g : getVolumes())
            if (g.volumeCode.equals(volumeCode))
                return g;
        return null;
    }

    public synchronized void insertUnits(ArrayList<ChapterUnitModel> units) {
        for (ChapterUnitModel u : units) {
            ContentValues v = new ContentValues();
            v.put("UnitId", u.unitId);
            v.put("UnitName", u.unitName);
            // UnitId is the primary key, so a unit sent again replaces its name.
            db().insertWithOnConflict("unit", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /** Sets a chapter's download state: 0 none, 1 downloaded, 2 leased. */
    public synchronized void updateChapterStatus(int chapterId, int state) {
        ContentValues v = new ContentValues();
        v.put("DownloadState", state);
        // If the list is loaded, it is patched in place so it matches the store without a reload.
        db().update("chapter", v, "ChapterId = ?", DataStore.args(chapterId));
        if (chapters != null)
            for (ChapterItem item : chapters)
                if (item.chapterId == chapterId)
                    item.downloadState = state;
    }

    /** Stores a free chapter's text as the file the reader opens: getChapterPath(uid, book)/<id>.txt. */
    public void saveChapterContent(int chapterId, String text) {
        // Not synchronized: it writes only the text file, and getChapterPath creates the folder
        // first.
        AssetUtil.writeFile(new File(app.getStorage().getChapterPath(userId, bookId) + chapterId + ".txt"), text);
    }

    /** The id of the first VIP chapter that is neither downloaded nor bought, or 0. */
    public synchronized int getFirstUnpaidChapter() {
        ObjectPair bought = app.getDataAccess().getChapterSelection(bookId, userId);
        // The bought ids are wrapped in commas so only whole ids match. With "3,12" stored,
        // chapter 12 finds ",12," in ",3,12,", but chapter 1 finds no ",1,".
        String ids = "," + (bought == null ? "" : bought.value) + ",";
        // Walks the list in book order, so the first match is the earliest unpaid VIP chapter.
        for (ChapterItem item : getChapterList())
            if (item.isVip == 1 && item.downloadState == 0 && !ids.contains("," + item.chapterId + ","))
                return item.chapterId;
        return 0;
    }

    /** The book's update time as the server stamps it (the VIP chapter key time), 0 if unknown. */
    public long getLastUpdateTime() {
        // Read from the app database's book row (this user's row, else user 0's), not from this
        // store.
        BookItem2 book = app.getDataAccess().getBookItem(bookId, userId);
        return book == null ? 0 : book.updateTime;
    }

    /**
     * These three are not synchronized and pass straight to the database. A caller begins, marks
     * and ends a transaction on one thread around its own batch of calls.
     */
    public void beginTransaction() {
        db().beginTransaction();
    }

    public void setTransactionSuccessful() {
        db().setTransactionSuccessful();
    }

    public void endTransaction() {
        db().endTransaction();
    }
}
