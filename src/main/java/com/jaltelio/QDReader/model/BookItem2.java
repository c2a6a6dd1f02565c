/*
 * Holds one book row and maps it to and from the book table. toValues writes the row's columns,
 * including two pinyin columns derived from the name and author. fromCursor reads the columns back
 * by name, with str turning null text into "". Several fields are named differently from their
 * columns, so a change to either side must keep both methods in step.
 */
package com.jaltelio.QDReader.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.jaltelio.QDReader.util.StringHelper;

/**
 * A book row of the {@code book} table: an online (source "qd") or local (txt, umd, epub, chm) book.
 */
public class BookItem2 {
    /**
     * Read from the BookId column but never written by toValues, so an insert leaves that column
     * to the database.
     */
    public int localBookId;
    /**
     * Stored as QDBookId, next to QDUserId for userId.
     */
    public int bookId;
    public long userId;
    public String bookName = "";
    public String author = "";
    public String coverPath = "";
    public String coverUrl = "";
    public String filePath = "";
    /**
     * Stored in the Type column.
     */
    public String source = "";
    public long fileSize;
    public int categoryId;
    /**
     * Stored in the CategoryType column, not in CategoryId.
     */
    public int favoriteGroupId;
    public int status;
    public int sortOrder;
    /**
     * chapterIndex, chapterOffset and chapterPosition are stored as Position1, Position2 and
     * Position3, in that order.
     */
    public int chapterIndex;
    public int chapterOffset;
    public int chapterPosition;
    /**
     * Stored as a float in ReadPercent.
     */
    public float progress;
    public int downloadState;
    public String bookStatus = "";
    public long lastReadTime;
    public long addTime;
    public long updateTime;
    public long lastSyncTime;
    /**
     * lastChapterId through lastVipChapterTime are stored in the columns whose names start with
     * LocalLast.
     */
    public int lastChapterId;
    public String lastChapterName = "";
    public long lastChapterTime;
    public int lastVipChapterId;
    public String lastVipChapterName = "";
    public long lastVipChapterTime;
    public int latestChapterId;
    public long latestChapterTime;
    public int chapterCount;
    public int newChapterCount;
    public int ownerState;
    public String signStatus = "";
    public int canPraise;
    /**
     * Stored as BookFrom.
     */
    public String from = "";
    /**
     * enableUnitLease and enableUnitBuy are stored as EnableBookUnitLease and EnableBookUnitBuy.
     */
    public int enableUnitLease;
    public int enableUnitBuy;
    public int rpId;
    public int updateNotify;
    public long lastRentExpiredTime;
    public String lastChapter = "";
    public String extra = "";
    /**
     * description through timeText are neither written by toValues nor read by fromCursor; they
     * live only in memory.
     */
    public String description = "";
    public boolean enabled;
    public boolean isBought;
    public int loadState;
    public int purchaseMode;
    public String progressText;
    public String timeText;

    /**
     * BookNamePinyin and AuthorPinyin are recomputed from the current name and author on every
     * write and are never read back, so they always follow those two fields.
     */
    public ContentValues toValues() {
        ContentValues v = new ContentValues();
        v.put("QDBookId", bookId);
        v.put("QDUserId", userId);
        v.put("BookName", bookName);
        v.put("Author", author);
        v.put("BookNamePinyin", StringHelper.toPinyin(bookName));
        v.put("AuthorPinyin", StringHelper.toPinyin(author));
        v.put("CoverPath", coverPath);
        v.put("CoverUrl", coverUrl);
        v.put("FilePath", filePath);
        v.put("Type", source);
        v.put("FileSize", fileSize);
        v.put("CategoryId", categoryId);
        v.put("CategoryType", favoriteGroupId);
        v.put("Status", status);
        v.put("SortOrder", sortOrder);
        v.put("Position1", chapterIndex);
        v.put("Position2", chapterOffset);
        v.put("Position3", chapterPosition);
        v.put("ReadPercent", progress);
        v.put("DownloadState", downloadState);
        v.put("BookStatus", bookStatus);
        v.put("LastReadTime", lastReadTime);
        v.put("AddTime", addTime);
        v.put("UpdateTime", updateTime);
        v.put("LastSyncTime", lastSyncTime);
        v.put("LocalLastChapterId", lastChapterId);
        v.put("LocalLastChapterName", lastChapterName);
        v.put("LocalLastChapterTime", lastChapterTime);
        v.put("LocalLastVipChapterId", lastVipChapterId);
        v.put("LocalLastVipChapterName", lastVipChapterName);
        v.put("LocalLastVipChapterTime", lastVipChapterTime);
        v.put("LatestChapterId", latestChapterId);
        v.put("LatestChapterTime", latestChapterTime);
        v.put("ChapterCount", chapterCount);
        v.put("NewChapterCount", newChapterCount);
        v.put("OwnerState", ownerState);
        v.put("SignStatus", signStatus);
        v.put("CanPraise", canPraise);
        v.put("BookFrom", from);
        v.put("EnableBookUnitLease", enableUnitLease);
        v.put("EnableBookUnitBuy", enableUnitBuy);
        v.put("RpId", rpId);
        v.put("UpdateNotify", updateNotify);
        v.put("LastRentExpiredTime", lastRentExpiredTime);
        v.put("LastChapter", lastChapter);
        v.put("Extra", extra);
        return v;
    }

    /**
     * Every column named here must be in the cursor, or getColumnIndexOrThrow throws. Text columns
     * go through str, so none of the text fields comes back null.
     */
    public static BookItem2 fromCursor(Cursor c) {
        BookItem2 b = new BookItem2();
        b.localBookId = c.getInt(c.getColumnIndexOrThrow("BookId"));
        b.bookId = c.getInt(c.getColumnIndexOrThrow("QDBookId"));
        b.userId = c.getLong(c.getColumnIndexOrThrow("QDUserId"));
        b.bookName = str(c, "BookName");
        b.author = str(c, "Author");
        b.coverPath = str(c, "CoverPath");
        b.coverUrl = str(c, "CoverUrl");
        b.filePath = str(c, "FilePath");
        b.source = str(c, "Type");
        b.fileSize = c.getLong(c.getColumnIndexOrThrow("FileSize"));
        b.categoryId = c.getInt(c.getColumnIndexOrThrow("CategoryId"));
        b.favoriteGroupId = c.getInt(c.getColumnIndexOrThrow("CategoryType"));
        b.status = c.getInt(c.getColumnIndexOrThrow("Status"));
        b.sortOrder = c.getInt(c.getColumnIndexOrThrow("SortOrder"));
        b.chapterIndex = c.getInt(c.getColumnIndexOrThrow("Position1"));
        b.chapterOffset = c.getInt(c.getColumnIndexOrThrow("Position2"));
        b.chapterPosition = c.getInt(c.getColumnIndexOrThrow("Position3"));
        b.progress = c.getFloat(c.getColumnIndexOrThrow("ReadPercent"));
        b.downloadState = c.getInt(c.getColumnIndexOrThrow("DownloadState"));
        b.bookStatus = str(c, "BookStatus");
        b.lastReadTime = c.getLong(c.getColumnIndexOrThrow("LastReadTime"));
        b.addTime = c.getLong(c.getColumnIndexOrThrow("AddTime"));
        b.updateTime = c.getLong(c.getColumnIndexOrThrow("UpdateTime"));
        b.lastSyncTime = c.getLong(c.getColumnIndexOrThrow("LastSyncTime"));
        b.lastChapterId = c.getInt(c.getColumnIndexOrThrow("LocalLastChapterId"));
        b.lastChapterName = str(c, "LocalLastChapterName");
        b.lastChapterTime = c.getLong(c.getColumnIndexOrThrow("LocalLastChapterTime"));
        b.lastVipChapterId = c.getInt(c.getColumnIndexOrThrow("LocalLastVipChapterId"));
        b.lastVipChapterName = str(c, "LocalLastVipChapterName");
        b.lastVipChapterTime = c.getLong(c.getColumnIndexOrThrow("LocalLastVipChapterTime"));
        b.latestChapterId = c.getInt(c.getColumnIndexOrThrow("LatestChapterId"));
        b.latestChapterTime = c.getLong(c.getColumnIndexOrThrow("LatestChapterTime"));
        b.chapterCount = c.getInt(c.getColumnIndexOrThrow("ChapterCount"));
        b.newChapterCount = c.getInt(c.getColumnIndexOrThrow("NewChapterCount"));
        b.ownerState = c.getInt(c.getColumnIndexOrThrow("OwnerState"));
        b.signStatus = str(c, "SignStatus");
        b.canPraise = c.getInt(c.getColumnIndexOrThrow("CanPraise"));
        b.from = str(c, "BookFrom");
        b.enableUnitLease = c.getInt(c.getColumnIndexOrThrow("EnableBookUnitLease"));
        b.enableUnitBuy = c.getInt(c.getColumnIndexOrThrow("EnableBookUnitBuy"));
        b.rpId = c.getInt(c.getColumnIndexOrThrow("RpId"));
        b.updateNotify = c.getInt(c.getColumnIndexOrThrow("UpdateNotify"));
        b.lastRentExpiredTime = c.getLong(c.getColumnIndexOrThrow("LastRentExpiredTime"));
        b.lastChapter = str(c, "LastChapter");
        b.extra = str(c, "Extra");
        return b;
    }

    /**
     * Turns a null text value into "", matching the defaults of the fields.
     */
    private static String str(Cursor c, String col) {
        String s = c.getString(c.getColumnIndexOrThrow(col));
        return s == null ? "" : s;
    }
}
