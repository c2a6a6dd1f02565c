/*
 * Holds the app-wide SQLite database: onCreate lays down every table, and each method reads or
 * writes them through the helper's readable or writable database on each call. Books are keyed by
 * a local BookId, and online books are also looked up by QDBookId and QDUserId. Shelf additions
 * and removals wait in BookInsertLog and BookDeleteLog until markSynced clears them. Per-user
 * values such as share bindings and the has-new list live in usersetting, while the current user
 * token lives in setting, where putSetting also refreshes app.user. BookDataAccess shares the args
 * helper and reads bought chapters from here.
 */
package com.jaltelio.QDReader.DataAccess;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.model.BookRecord;
import com.jaltelio.QDReader.model.Bookmark;
import com.jaltelio.QDReader.model.ChapterItem;
import com.jaltelio.QDReader.model.ChapterItem2;
import com.jaltelio.QDReader.model.ChapterLoadInfo;
import com.jaltelio.QDReader.model.NotifyItem;
import com.jaltelio.QDReader.model.SettingItem;
import com.jaltelio.QDReader.model.ThirdPartyBinding;
import com.jaltelio.QDReader.model.UserModel;
import com.jaltelio.QDReader.support.ObjectPair;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader.util.StringHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The app database: settings, the books on the shelf and their categories, bookmarks, sync logs,
 * bought chapters, users and their settings, txt chapters, notifications, search and shake history.
 */
public class DataStore extends SQLiteOpenHelper {
    /**
     * Gives access to the current user id and user model, which several methods read or update.
     */
    public final BaseApplication app;

    public DataStore(BaseApplication app) {
        // Database file QDReader.db at version 1; onCreate builds the tables once, when the file
        // is new.
        super(app, "QDReader.db", null, 1);
        this.app = app;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table setting (Key text primary key, Value text)");
        // Most numeric columns default to 0, so a row inserted from partial values reads back
        // zeros rather than nulls. LastRentExpiredTime has no default.
        db.execSQL("create table book (BookId integer primary key autoincrement, QDBookId integer default 0,"
                + " QDUserId integer default 0, BookName text, Author text, BookNamePinyin text, AuthorPinyin text, CoverPath text, CoverUrl text, FilePath text,"
                + " Type text, FileSize integer default 0, CategoryId integer default 0, CategoryType integer default 0,"
                + " Status integer default 0, SortOrder integer default 0, Position1 integer default 0,"
                + " Position2 integer default 0, Position3 integer default 0, ReadPercent real default 0,"
                + " DownloadState integer default 0, BookStatus text, LastReadTime integer default 0,"
                + " AddTime integer default 0, UpdateTime integer default 0, LastSyncTime integer default 0,"
                + " LocalLastChapterId integer default 0, LocalLastChapterName text, LocalLastChapterTime integer default 0,"
                + " LocalLastVipChapterId integer default 0, LocalLastVipChapterName text,"
                + " LocalLastVipChapterTime integer default 0, LatestChapterId integer default 0,"
                + " LatestChapterTime integer default 0, ChapterCount integer default 0, NewChapterCount integer default 0,"
                + " OwnerState integer default 0, SignStatus text, CanPraise integer default 0, BookFrom text,"
                + " EnableBookUnitLease integer default 0, EnableBookUnitBuy integer default 0, RpId integer default 0,"
                + " UpdateNotify integer default 0, LastRentExpiredTime integer, LastChapter text, Extra text)");
        db.execSQL("create table category (Id integer primary key autoincrement, Name text, Type integer default 0,"
                + " SortOrder integer default 0, CreateTime integer default 0)");
        db.execSQL("create table bookmark (Id integer primary key autoincrement, BookId integer, ChapterIndex integer,"
                + " Offset integer, Position integer, Progress real, CreateTime integer, Content text, ChapterName text)");
        // One row per book and user, holding the bought chapter ids as a comma list (see
        // saveChapterIds).
        db.execSQL("create table buyedchapterlist (qdbookid integer, qduserId integer, chapterids text)");
        // Shelf changes waiting for the next sync: getRemovedIds and getAddedIds read these two
        // logs, and markSynced clears them.
        db.execSQL("create table BookDeleteLog (QDBookId integer, QDUserId integer, LogTime integer)");
        db.execSQL("create table BookInsertLog (QDBookId integer, QDUserId integer, LogTime integer)");
        db.execSQL("create table history_book (qdbookid integer, QDUserId integer, LastReadTime integer)");
        // One row per chapter of a local book, with its title and start offset, read back in
        // ChapterIndex order.
        db.execSQL("create table txtchapter (BookId integer, ChapterIndex integer, Title text, StartOffset integer)");
        db.execSQL("create table record (BookId integer)");
        db.execSQL("create table readrecord (QDBookId integer primary key, LogTime integer)");
        db.execSQL("create table notify (NotifyId integer, Message text, Key text, Value text, Type integer, Timestamp integer)");
        db.execSQL("create table searchhistory (Keyword text primary key, LogTime integer)");
        db.execSQL("create table shakerecord (BookId integer primary key, Json text, LogTime integer)");
        db.execSQL("create table user (UserId integer primary key, Token text, LoginTime integer)");
        // Composite key: each user has at most one value per key, and setUserSetting replaces it.
        db.execSQL("create table usersetting (UserId integer, Key text, Value text, primary key (UserId, Key))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // ---- settings ----

    public SettingItem getSettingItem(String key) {
        // Gives null when the key was never stored, so callers can tell a missing key from a
        // stored value.
        Cursor c = getReadableDatabase().rawQuery("select Key, Value from setting where Key = ?", new String[] {key});
        try {
            if (!c.moveToFirst())
                return null;
            SettingItem item = new SettingItem();
            item.key = c.getString(0);
            item.value = c.getString(1);
            return item;
        } finally {
            c.close();
        }
    }

    public void saveSetting(String key, String value) { putSetting(key, value); }

    public void putSettingValue(String key, String value) { putSetting(key, value); }

    public void putSetting(String key, String value) {
        ContentValues v = new ContentValues();
        v.put("Key", key);
        v.put("Value", value);
        // Key is the primary key, so this inserts a new setting or replaces the old value.
        getWritableDatabase().insertWithOnConflict("setting", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        // Keeps the in-memory user in step whenever the token setting is written.
        if ("SettingUserToken".equals(key))
            app.user = UserModel.parse(value);
    }

    /** Deletes every setting (the reader's "reset settings"). */
    public void clearSettings() {
        // Also removes the token setting. app.user keeps its in-memory value, because only
        // putSetting updates it.
        getWritableDatabase().delete("setting", null, null);
    }

    public ArrayList<SettingItem> getSettings() {
        ArrayList<SettingItem> list = new ArrayList<SettingItem>();
        // Rows come back in no set order.
        Cursor c = getReadableDatabase().rawQuery("select Key, Value from setting", null);
        while (c.moveToNext()) {
            SettingItem item = new SettingItem();
            item.key = c.getString(0);
            item.value = c.getString(1);
            list.add(item);
        }
        c.close();
        return list;
    }

    // ---- books ----

    public long insertBook(BookItem2 book) {
        // Uses the book's own column values; only the add time is filled in, with now, when the
        // book has none.
        ContentValues v = book.toValues();
        if (book.addTime == 0)
            v.put("AddTime", System.currentTimeMillis());
        // insert gives -1 on failure, and that value then becomes localBookId.
        long id = getWritableDatabase().insert("book", null, v);
        book.localBookId = (int) id;
        return id;
    }

    /** Updates the row of book.localBookId, or, when that is not set, the user's row of book.bookId. */
    public void updateBook(BookItem2 book) {
        // Without a local id, every row of that online book and user is overwritten with this
        // book's values.
        if (book.localBookId > 0)
            getWritableDatabase().update("book", book.toValues(), "BookId = ?", args(book.localBookId));
        else
            getWritableDatabase().update("book", book.toValues(), "QDBookId = ? and QDUserId = ?",
                    args(book.bookId, book.userId));
    }

    public void deleteBook(BookItem2 book) {
        // Same choice of row as updateBook: the exact local row, or else every row of the online
        // book for that user.
        if (book.localBookId > 0)
            getWritableDatabase().delete("book", "BookId = ?", args(book.localBookId));
        else
            getWritableDatabase().delete("book", "QDBookId = ? and QDUserId = ?", args(book.bookId, book.userId));
    }

    public BookItem2 getBookItem(int localBookId) {
        ArrayList<BookItem2> list = books("BookId = ?", args(localBookId), null);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The row of online book bookId that belongs to userId, or failing that to user 0. */
    public BookItem2 getBookItem(int bookId, long userId) {
        // Ordering by QDUserId desc puts the user's own row before the shared user-0 row. With
        // rows for users 0 and 7 and userId 7, the user-7 row comes back.
        ArrayList<BookItem2> list = books("Type = 'qd' and QDBookId = ? and (QDUserId = ? or QDUserId = 0)",
                args(bookId, userId), "QDUserId desc");
        return list.isEmpty() ? null : list.get(0);
    }

    public BookItem2 getBook(int bookId, long userId) { return getBookItem(bookId, userId); }

    public BookItem2 getBookByPath(String path) {
        // The first book whose FilePath equals path exactly, or null.
        ArrayList<BookItem2> list = books("FilePath = ?", new String[] {path}, null);
        return list.isEmpty() ? null : list.get(0);
    }

    public boolean hasBookFile(String path) {
        return getBookByPath(path) != null;
    }

    /**
     * Books matching a where clause that may end in " order by ...". A userId of 0 or more keeps
     * only that user's rows.
     */
    public ArrayList<BookItem2> getBooks(String where, long userId) {
        String order = null;
        // Splits off the order clause. For "Type = 'qd' order by LastReadTime desc", i points at
        // "order by"; skipping its 8 characters makes order " LastReadTime desc" and where "Type =
        // 'qd' ".
        int i = where.toLowerCase().indexOf("order by");
        if (i >= 0) {
            order = where.substring(i + 8);
            where = where.substring(0, i);
        }
        // An empty where becomes a clause that matches every row, so it can still be wrapped in
        // the user filter.
        if (where.trim().length() == 0)
            where = "1 = 1";
        // The parentheses keep the clause's own or-terms inside the user filter. The clause must
        // hold no ? of its own, because userId is the only argument. A negative userId returns
        // every user's rows.
        if (userId >= 0)
            return books("(" + where + ") and QDUserId = ?", args(userId), order);
        return books(where, null, order);
    }

    public ArrayList<BookItem2> getAllBooks() {
        // Every book row of every user, most recently read first.
        return books(null, null, "LastReadTime desc");
    }

    public ArrayList<BookItem2> getUpdateBooks(long userId) {
        // This user's online books flagged for an update notice, most recently read first.
        return books("Type = 'qd' and UpdateNotify = 1 and QDUserId = ?", args(userId), "LastReadTime desc");
    }

    public HashSet<Integer> getBookIdSet(long userId) {
        HashSet<Integer> set = new HashSet<Integer>();
        // A set, so each online book id appears once even if the user has several rows for it.
        Cursor c = getReadableDatabase().rawQuery("select QDBookId from book where Type = 'qd' and QDUserId = ?", args(userId));
        while (c.moveToNext())
            set.add(c.getInt(0));
        c.close();
        return set;
    }

    public void setUpdateNotify(int localBookId, int updateNotify) {
        ContentValues v = new ContentValues();
        v.put("UpdateNotify", updateNotify);
        getWritableDatabase().update("book", v, "BookId = ?", args(localBookId));
    }

    /** Saves the reading position (chapter, offset, position), percent, unread count and chapter name. */
    public void updateReadingProgress(int localBookId, int chapterIndex, int chapterOffset, int chapterPosition,
            float percent, int unreadCount, String chapterName) {
        ContentValues v = new ContentValues();
        // Position1 to Position3 hold the chapter index, the offset in that chapter and the
        // position. The read time is set to now.
        v.put("Position1", chapterIndex);
        v.put("Position2", chapterOffset);
        v.put("Position3", chapterPosition);
        v.put("ReadPercent", percent);
        v.put("NewChapterCount", unreadCount);
        v.put("LastChapter", chapterName);
        v.put("LastReadTime", System.currentTimeMillis());
        getWritableDatabase().update("book", v, "BookId = ?", args(localBookId));
    }

    public void updateReadTime(int localBookId, long time) {
        // Unlike updateReadingProgress, this stores the caller's time rather than now.
        ContentValues v = new ContentValues();
        v.put("LastReadTime", time);
        getWritableDatabase().update("book", v, "BookId = ?", args(localBookId));
    }

    public void updateLastChapter(int bookId, int chapterId, long chapterTime, String chapterName, long userId,
            int chapterCount) {
        ContentValues v = new ContentValues();
        // The newest known chapter is also stored as the locally known last chapter. Only this
        // user's online row changes.
        v.put("LatestChapterId", chapterId);
        v.put("LatestChapterTime", chapterTime);
        v.put("LocalLastChapterId", chapterId);
        v.put("LocalLastChapterName", chapterName);
        v.put("LocalLastChapterTime", chapterTime);
        v.put("ChapterCount", chapterCount);
        getWritableDatabase().update("book", v, "Type = 'qd' and QDBookId = ? and QDUserId = ?", args(bookId, userId));
    }

    /**
     * Puts the user's online books on the shelf: a row kept as read-only history (category -100)
     * moves to category 1, and the addition is logged for the next shelf sync.
     */
    public void addToShelf(int[] bookIds, long userId) {
        SQLiteDatabase db = getWritableDatabase();
        // One transaction for all ids, so the category moves and log rows are written together or
        // not at all.
        db.beginTransaction();
        try {
            for (int bookId : bookIds) {
                ContentValues v = new ContentValues();
                v.put("CategoryId", 1);
                // Only rows kept as history move; a book already in another category stays where
                // it is.
                db.update("book", v, "Type = 'qd' and QDBookId = ? and QDUserId = ? and CategoryId = -100",
                        args(bookId, userId));
                // Deleting before inserting keeps one log row per book and user, stamped with the
                // latest time.
                db.delete("BookInsertLog", "QDBookId = ? and QDUserId = ?", args(bookId, userId));
                ContentValues log = new ContentValues();
                log.put("QDBookId", bookId);
                log.put("QDUserId", userId);
                log.put("LogTime", System.currentTimeMillis());
                db.insert("BookInsertLog", null, log);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Takes a book off the current user's delete log, so that a shelf sync no longer removes it. */
    public void removeBook(int bookId) {
        // Uses the signed-in user from app.getUid() rather than a passed-in user.
        getWritableDatabase().delete("BookDeleteLog", "QDBookId = ? and QDUserId = ?", args(bookId, app.getUid()));
    }

    private ArrayList<BookItem2> books(String where, String[] args, String order) {
        ArrayList<BookItem2> list = new ArrayList<BookItem2>();
        // where and order are pasted into the SQL text, and args fill its ? marks. A null where
        // reads the whole table.
        String sql = "select * from book" + (where == null ? "" : " where " + where)
                + (order == null ? "" : " order by " + order);
        Cursor c = getReadableDatabase().rawQuery(sql, args);
        while (c.moveToNext())
            list.add(BookItem2.fromCursor(c));
        c.close();
        return list;
    }

    /** Records that the book's detail page was shown (table history_book, one row per book and user). */
    public void saveBookItem(BookItem2 book) {
        // Delete then insert keeps a single row per book and current user. The stored time is the
        // book's lastReadTime, not now.
        getWritableDatabase().delete("history_book", "qdbookid = ? and QDUserId = ?", args(book.bookId, app.getUid()));
        ContentValues v = new ContentValues();
        v.put("qdbookid", book.bookId);
        v.put("QDUserId", app.getUid());
        v.put("LastReadTime", book.lastReadTime);
        getWritableDatabase().insert("history_book", null, v);
    }

    // ---- batch ----

    /** Applies the operations in one transaction; the table is each uri's last path segment. */
    public void applyOperations(ArrayList<UpdateOperation> operations) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (UpdateOperation op : operations) {
                // For example, a uri ending in /book targets the book table.
                String table = op.uri.getLastPathSegment();
                // Whenever a name or author is written, the matching pinyin column is filled from
                // it in the same operation.
                if (op.values != null && op.values.containsKey("BookName"))
                    op.values.put("BookNamePinyin", StringHelper.toPinyin(op.values.getAsString("BookName")));
                if (op.values != null && op.values.containsKey("Author"))
                    op.values.put("AuthorPinyin", StringHelper.toPinyin(op.values.getAsString("Author")));
                // insertOrThrow throws on a constraint error. The exception skips
                // setTransactionSuccessful, so endTransaction rolls back every operation in the
                // batch.
                if (op.operation == DataOperation.Insert)
                    db.insertOrThrow(table, null, op.values);
                else if (op.operation == DataOperation.Update)
                    db.update(table, op.values, op.where, null);
                else
                    db.delete(table, op.where, null);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ---- categories ----

    public ArrayList<BookItem> getLocalBooks() { return getCategories(); }

    public ArrayList<BookItem> getCategories() {
        ArrayList<BookItem> list = new ArrayList<BookItem>();
        // Ordered by SortOrder, then by Id when sort orders are equal.
        Cursor c = getReadableDatabase().rawQuery("select * from category order by SortOrder, Id", null);
        while (c.moveToNext())
            list.add(BookItem.fromCursor(c));
        c.close();
        return list;
    }

    public void addCategory(BookItem category) {
        ContentValues v = category.toContentValues();
        // Id is dropped so the table assigns a new one, which is then written back to the category
        // (-1 if the insert failed).
        v.remove("Id");
        category.id = (int) getWritableDatabase().insert("category", null, v);
    }

    /** Deletes a category; its books move back to category 0. */
    public void deleteCategory(int id) {
        ContentValues v = new ContentValues();
        // Only local books (Type other than 'qd') are moved to category 0 before the category row
        // is deleted.
        v.put("CategoryId", 0);
        getWritableDatabase().update("book", v, "Type <> 'qd' and CategoryId = ?", args(id));
        getWritableDatabase().delete("category", "Id = ?", args(id));
    }

    // ---- shelf sync and users ----

    public String getRemovedIds(long userId) {
        // For example, log rows for books 3, 3 and 9 give "3,9". The result is an empty string
        // when the user has no rows.
        return joinIds("select distinct QDBookId from BookDeleteLog where QDUserId = ?", args(userId));
    }

    public String getAddedIds(long userId) {
        return joinIds("select distinct QDBookId from BookInsertLog where QDUserId = ?", args(userId));
    }

    /** Clears the user's delete and insert logs once the server has them. */
    public void markSynced(long userId) {
        // Both logs of the user are removed together, so call this only after the server has taken
        // both id lists.
        getWritableDatabase().delete("BookDeleteLog", "QDUserId = ?", args(userId));
        getWritableDatabase().delete("BookInsertLog", "QDUserId = ?", args(userId));
    }

    /** Marks the books of the user's has-new list (see setHasNewList) as having new chapters. */
    public void reloadBooks(long userId) {
        String ids = getUserSetting(userId, "UserExtraHasNewList");
        // With nothing stored, or an empty list, no book is touched.
        if (ids == null || ids.length() == 0)
            return;
        // Each comma-separated id is trimmed. A book is set to 1 only when its count is 0 or
        // below, so a larger unread count is kept.
        for (String id : ids.split(",")) {
            getWritableDatabase().execSQL("update book set NewChapterCount = 1 where Type = 'qd' and QDBookId = ?"
                    + " and QDUserId = ? and NewChapterCount <= 0", new Object[] {id.trim(), userId});
        }
    }

    public void setHasNewList(long userId, String bookIds) {
        // reloadBooks reads this list later.
        setUserSetting(userId, "UserExtraHasNewList", bookIds);
    }

    public void setCaseNames(long userId, String names) {
        setUserSetting(userId, "UserExtraCaseNames", names);
    }

    public String getCategoryNames(long userId) {
        return getUserSetting(userId, "UserExtraCaseNames");
    }

    public String getUserSetting(long userId, String key) {
        // Gives null when the user has no value under this key.
        Cursor c = getReadableDatabase().rawQuery("select Value from usersetting where UserId = ? and Key = ?",
                new String[] {String.valueOf(userId), key});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    public void setUserSetting(long userId, String key, String value) {
        ContentValues v = new ContentValues();
        v.put("UserId", userId);
        v.put("Key", key);
        v.put("Value", value);
        // Replacing on (UserId, Key) overwrites the old value.
        getWritableDatabase().insertWithOnConflict("usersetting", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The user's stored share binding of kind "sina" or "qq"; an empty one when none is stored. */
    public ThirdPartyBinding getBinding(long userId, String kind) {
        ThirdPartyBinding b = new ThirdPartyBinding();
        b.uid = userId;
        // The keys are the kind plus a suffix, for example "sinaToken" and "sinaExpire".
        String token = getUserSetting(userId, kind + "Token");
        String expire = getUserSetting(userId, kind + "Expire");
        b.token = token == null ? "" : token;
        // saveBinding stores the expire time as a decimal string; a missing value reads as 0.
        b.expireTime = expire == null ? 0 : Long.parseLong(expire);
        return b;
    }

    public void saveBinding(long userId, String kind, ThirdPartyBinding b) {
        setUserSetting(userId, kind + "Token", b.token);
        // The expire time goes into usersetting as text, which getBinding parses back to a long.
        setUserSetting(userId, kind + "Expire", String.valueOf(b.expireTime));
    }

    /** Records userId, with the current user token (SettingUserToken), as the last user signed in here. */
    public void switchUser(long userId) {
        ContentValues v = new ContentValues();
        v.put("UserId", userId);
        // Saves whatever SettingUserToken holds now, or an empty string when it is unset.
        SettingItem token = getSettingItem("SettingUserToken");
        v.put("Token", token == null ? "" : token.value);
        v.put("LoginTime", System.currentTimeMillis());
        // UserId is the primary key, so signing in again refreshes the token and moves the user to
        // the top of getUserList.
        getWritableDatabase().insertWithOnConflict("user", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeUser(long userId) {
        getWritableDatabase().delete("user", "UserId = ?", args(userId));
    }

    /** The users who signed in here, last first; each keeps its token JSON (put it into SettingUserToken to switch). */
    public ArrayList<UserModel> getUserList() {
        ArrayList<UserModel> list = new ArrayList<UserModel>();
        // User 0 is left out, and the newest sign-in comes first.
        Cursor c = getReadableDatabase().rawQuery("select UserId, Token from user where UserId > 0 order by LoginTime desc", null);
        while (c.moveToNext()) {
            UserModel user = UserModel.parse(c.getString(1));
            // A token that does not parse still yields an entry, which carries only its id.
            if (user == null)
                user = new UserModel();
            user.userId = c.getLong(0);
            list.add(user);
        }
        c.close();
        return list;
    }

    // ---- bought chapters ----

    public void saveChapterIds(int bookId, String chapterIds, long userId) {
        SQLiteDatabase db = getWritableDatabase();
        // Delete then insert keeps one row per book and user; the new id list replaces the old one
        // whole.
        db.delete("buyedchapterlist", "qdbookid = ? and qduserId = ?", args(bookId, userId));
        ContentValues v = new ContentValues();
        v.put("qdbookid", bookId);
        v.put("qduserId", userId);
        v.put("chapterids", chapterIds);
        db.insert("buyedchapterlist", null, v);
    }

    /** The user's bought chapter ids of the book as {key: book id, value: "id,id,..."}, or null. */
    public ObjectPair getChapterSelection(int bookId, long userId) {
        Cursor c = getReadableDatabase().rawQuery("select chapterids from buyedchapterlist where qdbookid = ? and qduserId = ?",
                args(bookId, userId));
        try {
            // The key is the book id and the value is the raw comma list as saved.
            return c.moveToFirst() ? new ObjectPair(bookId, c.getString(0)) : null;
        } finally {
            c.close();
        }
    }

    /** The chapter's price (its "pn" value) for this user, 0 once bought; null for an unknown chapter. */
    public ChapterLoadInfo getChapterLoadInfo(int bookId, int chapterId, long userId) {
        // Reads the chapter from the book's per-user store, which is opened on first use.
        ChapterItem chapter = BookDataAccess.forBook(app, bookId, userId).getChapterMap().get(chapterId);
        if (chapter == null)
            return null;
        ChapterLoadInfo info = new ChapterLoadInfo();
        info.pageCount = chapter.pageCount;
        ObjectPair bought = getChapterSelection(bookId, userId);
        // Comma wrapping matches whole ids only. With "5,50" bought, chapter 50 finds ",50," in
        // ",5,50," and gets 0, but chapter 0 finds no ",0,".
        if (bought != null && ("," + bought.value + ",").contains("," + chapterId + ","))
            info.pageCount = 0;
        return info;
    }

    // ---- reading records ----

    public void markChapterRead(int bookId) {
        ContentValues v = new ContentValues();
        // QDBookId is the key, so each book keeps one row, and each call refreshes its time.
        v.put("QDBookId", bookId);
        v.put("LogTime", System.currentTimeMillis());
        getWritableDatabase().insertWithOnConflict("readrecord", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Forgets the read records once the server has taken them. */
    public void updateBookClickCount() {
        // Deletes every read record, for all books.
        getWritableDatabase().delete("readrecord", null, null);
    }

    public ArrayList<Integer> getReadChapterIds() {
        ArrayList<Integer> list = new ArrayList<Integer>();
        // Returns the QDBookId values of the read records, oldest first.
        Cursor c = getReadableDatabase().rawQuery("select QDBookId from readrecord order by LogTime", null);
        while (c.moveToNext())
            list.add(c.getInt(0));
        c.close();
        return list;
    }

    public void insertRecord(BookRecord record) {
        // The record table has no key, so the same book can be recorded many times.
        ContentValues v = new ContentValues();
        v.put("BookId", record.bookId);
        getWritableDatabase().insert("record", null, v);
    }

    public List<BookRecord> getBookRecords() {
        ArrayList<BookRecord> list = new ArrayList<BookRecord>();
        Cursor c = getReadableDatabase().rawQuery("select BookId from record", null);
        while (c.moveToNext()) {
            BookRecord r = new BookRecord();
            r.bookId = c.getInt(0);
            list.add(r);
        }
        c.close();
        return list;
    }

    // ---- bookmarks ----

    public void addBookmark(Bookmark b) {
        ContentValues v = new ContentValues();
        v.put("BookId", b.bookId);
        v.put("ChapterIndex", b.chapterIndex);
        v.put("Offset", b.offset);
        v.put("Position", b.position);
        v.put("Progress", b.progress);
        v.put("CreateTime", b.createTime);
        v.put("Content", b.content);
        v.put("ChapterName", b.chapterName);
        // The new row id, or -1 if the insert failed, is written back to the bookmark.
        b.bookmarkId = (int) getWritableDatabase().insert("bookmark", null, v);
    }

    public ArrayList<Bookmark> getBookmarks(int bookId) {
        ArrayList<Bookmark> list = new ArrayList<Bookmark>();
        Cursor c = getReadableDatabase().rawQuery("select Id, BookId, ChapterIndex, Offset, Position, Progress,"
                + " CreateTime, Content, ChapterName from bookmark where BookId = ? order by CreateTime desc", args(bookId));
        while (c.moveToNext()) {
            Bookmark b = new Bookmark();
            b.bookmarkId = c.getInt(0);
            b.bookId = c.getInt(1);
            b.chapterIndex = c.getInt(2);
            b.offset = c.getInt(3);
            b.position = c.getInt(4);
            b.progress = c.getFloat(5);
            b.createTime = c.getLong(6);
            b.content = c.getString(7);
            b.chapterName = c.getString(8);
            list.add(b);
        }
        c.close();
        return list;
    }

    public void deleteBookmark(int bookmarkId) {
        getWritableDatabase().delete("bookmark", "Id = ?", args(bookmarkId));
    }

    public void deleteAllBookmarks(int bookId) {
        getWritableDatabase().delete("bookmark", "BookId = ?", args(bookId));
    }

    // ---- txt chapters ----

    /** Replaces the chapter list of local book localBookId. */
    public void insertChapterItems(int localBookId, ArrayList<ChapterItem2> chapters) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // The old rows are deleted inside the same transaction, so an empty list clears the
            // book's chapters and a failure keeps the old ones.
            db.delete("txtchapter", "BookId = ?", args(localBookId));
            for (int i = 0; i < chapters.size(); i++) {
                ContentValues v = new ContentValues();
                v.put("BookId", localBookId);
                // ChapterIndex is the list position, which sets the order getChapterItems returns.
                v.put("ChapterIndex", i);
                v.put("Title", chapters.get(i).title);
                v.put("StartOffset", chapters.get(i).startOffset);
                db.insert("txtchapter", null, v);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public ArrayList<ChapterItem2> getChapterItems(int localBookId) {
        ArrayList<ChapterItem2> list = new ArrayList<ChapterItem2>();
        Cursor c = getReadableDatabase().rawQuery("select Title, StartOffset from txtchapter where BookId = ? order by ChapterIndex",
                args(localBookId));
        while (c.moveToNext()) {
            ChapterItem2 item = new ChapterItem2();
            item.title = c.getString(0);
            item.startOffset = c.getInt(1);
            list.add(item);
        }
        c.close();
        return list;
    }

    // ---- notifications, searches, shakes ----

    public void saveNotify(NotifyItem n) {
        ContentValues v = new ContentValues();
        v.put("NotifyId", n.notifyId);
        v.put("Message", n.message);
        v.put("Key", n.key);
        v.put("Value", n.value);
        v.put("Type", n.type);
        v.put("Timestamp", n.timestamp);
        // The notify table has no key, so the same push saved twice appears twice.
        getWritableDatabase().insert("notify", null, v);
    }

    /** The stored pushes, newest first. */
    public ArrayList<NotifyItem> getNotifyList() {
        ArrayList<NotifyItem> list = new ArrayList<NotifyItem>();
        // rowid desc breaks ties between equal timestamps, so the push saved later comes first.
        Cursor c = getReadableDatabase().rawQuery("select NotifyId, Message, Key, Value, Type, Timestamp from notify order by Timestamp desc, rowid desc", null);
        while (c.moveToNext()) {
            NotifyItem n = new NotifyItem();
            n.notifyId = c.getInt(0);
            n.message = c.getString(1);
            n.key = c.getString(2);
            n.value = c.getString(3);
            n.type = c.getInt(4);
            n.timestamp = c.getLong(5);
            list.add(n);
        }
        c.close();
        return list;
    }

    public void saveSearchKeyword(String keyword) {
        ContentValues v = new ContentValues();
        v.put("Keyword", keyword);
        v.put("LogTime", System.currentTimeMillis());
        // Keyword is the key, so searching a word again only refreshes its time and moves it to
        // the top.
        getWritableDatabase().insertWithOnConflict("searchhistory", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Search keywords, newest first. */
    public ArrayList<String> getSearchHistory() {
        ArrayList<String> list = new ArrayList<String>();
        Cursor c = getReadableDatabase().rawQuery("select Keyword from searchhistory order by LogTime desc", null);
        while (c.moveToNext())
            list.add(c.getString(0));
        c.close();
        return list;
    }

    public void clearSearchHistory() {
        getWritableDatabase().delete("searchhistory", null, null);
    }

    public void addShakeRecord(JSONObject book) {
        ContentValues v = new ContentValues();
        // optInt gives 0 when BookId is missing. One row is kept per BookId, and a repeat shake
        // replaces it with the newer JSON.
        v.put("BookId", book.optInt("BookId"));
        v.put("Json", book.toString());
        v.put("LogTime", System.currentTimeMillis());
        getWritableDatabase().insertWithOnConflict("shakerecord", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The books found by shaking, newest first, as the JSON objects they were found as. */
    public ArrayList<JSONObject> getShakeRecords() {
        ArrayList<JSONObject> list = new ArrayList<JSONObject>();
        Cursor c = getReadableDatabase().rawQuery("select Json from shakerecord order by LogTime desc", null);
        while (c.moveToNext()) {
            // A row whose text doesn't parse is logged and skipped, so the list can be shorter
            // than the table.
            try {
                list.add(new JSONObject(c.getString(0)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        c.close();
        return list;
    }

    private String joinIds(String sql, String[] args) {
        StringBuilder sb = new StringBuilder();
        Cursor c = getReadableDatabase().rawQuery(sql, args);
        while (c.moveToNext())
            sb.append(sb.length() == 0 ? "" : ",").append(c.getInt(0));
        c.close();
        return sb.toString();
    }

    /**
     * Turns each value into its String.valueOf text for SQL ? arguments; for example, args(12, 7L)
     * gives {"12", "7"}. It is package-private so BookDataAccess can use it too.
     */
    static String[] args(Object... values) {
        String[] a = new String[values.length];
        for (int i = 0; i < values.length; i++)
            a[i] = String.valueOf(values[i]);
        return a;
    }
}
