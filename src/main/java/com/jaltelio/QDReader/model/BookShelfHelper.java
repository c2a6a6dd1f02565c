/*
 * Links on-device book files, the content-provider-backed DataStore and the remote book API. Local
 * files are registered by extension, and online books are saved from JSON or refreshed from
 * chapter-list requests. Shelf contents are reconciled with the server, and removal clears both
 * files and rows. Bundled asset books are imported once, books move from user 0 to a signed-in
 * user, and reader screens are launched. All paths, the current uid and the provider URI come from
 * BaseApplication and DataStore. syncBookShelf runs its steps in a fixed order and records the
 * server time only after every step succeeds.
 */
package com.jaltelio.QDReader.model;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.jaltelio.QDReader.DataAccess.BookDataAccess;
import com.jaltelio.QDReader.DataAccess.DataOperation;
import com.jaltelio.QDReader.DataAccess.DataStore;
import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.DataAccess.UpdateOperation;
import com.jaltelio.QDReader.network.BookApiRequest;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader.ui.HtmlReadActivity;
import com.jaltelio.QDReader.ui.MainGroupActivity;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.jaltelio.QDReader.support.AssetUtil;
import com.jaltelio.QDReader.util.NameEncoder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods; nothing is kept between calls except what they write to DataStore,
 * settings and the storage directories.
 */
public final class BookShelfHelper {
    /**
     * Registers a device file as a shelf book unless the store already has a row for that path,
     * then returns the stored row either way. Fields are filled the same way for every format,
     * except that only txt records a real file size and umd/chm leave sortOrder unset.
     */
    public static BookItem2 addLocalBookFromPath(String bookPath, int categoryId, DataStore dataStore) {
        int fileType;
        // The extension decides the source. The tests use a lowercased copy, so "/sdcard/a.EPUB"
        // gives 4 ("epub"), while any unmatched extension, including none, falls to 2 and is
        // stored as "txt".
        if (bookPath.toLowerCase().endsWith(".umd")) {
            fileType = 3;
        } else
            fileType = 2;
        if (bookPath.toLowerCase().endsWith(".epub")) {
            fileType = 4;
        }
        if (bookPath.toLowerCase().endsWith(".chm"))
            fileType = 5;
        if (fileType == 2) {
            // The existence check by path makes repeated calls for the same file harmless: the
            // second call inserts nothing and just returns the first row.
            if (dataStore.hasBookFile(bookPath) == false) {
                BookItem2 bookItem2 = new BookItem2();
                // The display name is everything after the last '/'; a path without '/' gives
                // lastIndexOf -1, so the whole string becomes the name.
                bookItem2.bookName = bookPath.substring(bookPath.lastIndexOf("/") + 1);
                bookItem2.coverPath = "";
                bookItem2.filePath = bookPath;
                // File.length() yields 0 for a missing file, so a vanished txt is still inserted
                // with size 0.
                bookItem2.fileSize = new File(bookItem2.filePath).length();
                bookItem2.chapterPosition = 0;
                bookItem2.downloadState = 0;
                bookItem2.sortOrder = 0;
                bookItem2.categoryId = categoryId;
                bookItem2.source = "txt";
                bookItem2.lastReadTime = System.currentTimeMillis();
                bookItem2.author = "";
                dataStore.insertBook(bookItem2);
            }
        } else if (fileType == 3) {
            if (dataStore.hasBookFile(bookPath) == false) {
                BookItem2 bookItem2 = new BookItem2();
                bookItem2.bookName = bookPath.substring(bookPath.lastIndexOf("/") + 1);
                bookItem2.coverPath = "";
                bookItem2.filePath = bookPath;
                bookItem2.fileSize = 0;
                bookItem2.chapterPosition = 0;
                bookItem2.downloadState = 0;
                bookItem2.categoryId = categoryId;
                bookItem2.source = "umd";
                bookItem2.author = "";
                bookItem2.lastReadTime = System.currentTimeMillis();
                dataStore.insertBook(bookItem2);
            }
        } else if (fileType == 4) {
            if (dataStore.hasBookFile(bookPath) == false) {
                BookItem2 bookItem2 = new BookItem2();
                bookItem2.bookName = bookPath.substring(bookPath.lastIndexOf("/") + 1);
                bookItem2.coverPath = "";
                bookItem2.filePath = bookPath;
                bookItem2.fileSize = 0;
                bookItem2.chapterPosition = 0;
                bookItem2.downloadState = 0;
                bookItem2.sortOrder = 0;
                bookItem2.categoryId = categoryId;
                bookItem2.source = "epub";
                bookItem2.author = "";
                bookItem2.lastReadTime = System.currentTimeMillis();
                dataStore.insertBook(bookItem2);
            }
        } else if (fileType == 5) {
            if (dataStore.hasBookFile(bookPath) == false) {
                BookItem2 bookItem2 = new BookItem2();
                bookItem2.bookName = bookPath.substring(bookPath.lastIndexOf("/") + 1);
                bookItem2.coverPath = "";
                bookItem2.filePath = bookPath;
                bookItem2.fileSize = 0;
                bookItem2.chapterPosition = 0;
                bookItem2.downloadState = 0;
                bookItem2.categoryId = categoryId;
                bookItem2.source = "chm";
                bookItem2.author = "";
                bookItem2.lastReadTime = System.currentTimeMillis();
                dataStore.insertBook(bookItem2);
            }
        }
        // Looked up again by path so callers get the store's copy of the row, including values
        // assigned on insert, whether it was added now or earlier.
        return dataStore.getBookByPath(bookPath);
    }
    
    /**
     * The public entry point always passes resetCategory=true, so a book not yet stored for the
     * current uid ends up in category -100.
     */
    public static int saveBook(BookItem2 bookItem2, ArrayList<ChapterGroup> volumes, ArrayList<ChapterItem> chapters, BaseApplication app) {
        return saveBook(bookItem2, volumes, chapters, app, true);
    }
    
    /**
     * Normalises an online book (path, source "qd", owner, cover), writes the row, then its
     * chapters and volumes into the per-book store. It always returns 0; sub-failures are only
     * printed.
     */
    private static int saveBook(BookItem2 bookItem2, ArrayList<ChapterGroup> volumes, ArrayList<ChapterItem> chapters, BaseApplication app, boolean resetCategory) {
        boolean existBefore = true;
        // Existence is checked for the current uid. A new book gets category 1 when logged out,
        // but that value is replaced by -100 below whenever resetCategory is true.
        if (app.getDataStore().getBookItem(bookItem2.bookId,app.getUid()) == null) {
            existBefore = false;
            if (!app.isLoggedIn()){
                bookItem2.categoryId = 1 ;
            }
        }
        // Derived path: for bookId 1234 it is "<bookDir>1234.qd", so any filePath passed in is
        // discarded.
        bookItem2.filePath = app.getStorage().getBookDir() + bookItem2.bookId + ".qd";
        bookItem2.source = "qd";
        bookItem2.lastReadTime = System.currentTimeMillis();
        // Only new books with resetCategory get -100; an existing row keeps whatever category the
        // caller's item carries.
        if (!existBefore & resetCategory) {
            bookItem2.categoryId = -100;
        }
        bookItem2.userId = app.getUid();
        bookItem2.ownerState = 0;
        String newCover = app.getStorage().getCoverDir() + bookItem2.bookId + ".jpg";
        // The cached image's file name is NameEncoder's encoding of a cover URL. Ids at or above
        // 50000000 use one URL form and smaller ids another, so the lookup only hits if the image
        // cache used the same encoding.
        String oldCover = NameEncoder.encodeName((bookItem2.bookId >= 50000000 ? ("http://m.reader.example/Yuncheng/GetBookCover.ashx?bookid=" + bookItem2.bookId)
                : "http://image.reader.example/books/" + bookItem2.bookId + "/" + bookItem2.bookId + ".jpg").getBytes());
        String cacheDir = app.getStorage().getImageDir();
        // The image directory is created before probing it; a failure here is printed and the copy
        // below simply finds no file.
        try {
            File f = new File(cacheDir);
            if (f.exists() == false)
                f.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        File oldCoverFile = new File(cacheDir + oldCover);
        // The cached image is copied into the cover directory only if present, yet coverPath is
        // pointed at the cover directory regardless, so it may name a file that does not exist
        // yet.
        if (oldCoverFile.exists()) {
            File newFile = new File(newCover);
            AssetUtil.copyFile(oldCoverFile, newFile, false);
        }
        bookItem2.coverPath = newCover;
        if (existBefore) {
            app.getDataStore().updateBook(bookItem2);
        } else {
            // When resetCategory is set, deleteBook runs on the item before the insert; with
            // resetCategory false the insert goes ahead without it.
            if (resetCategory)
                app.getDataStore().deleteBook(bookItem2);
            app.getDataStore().insertBook(bookItem2);
        }
        // Chapter and volume writes sit in separate try blocks, so a failed chapter insert still
        // lets volumes be written. A null chapters list throws inside the first try and is only
        // printed.
        BookDataAccess dataAccess = BookDataAccess.forBook(app,bookItem2.bookId, bookItem2.userId);
        try {
            if (chapters.size() > 0)
                dataAccess.insertChapters(chapters);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (volumes != null && volumes.size() > 0)
                dataAccess.insertVolumes(volumes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
    
    /**
     * Builds a BookItem2 from a book-info JSON object, starting from the stored row for the
     * current uid or a fresh one. It parses the chapter and volume arrays and hands all of it to
     * saveBook, with forceSave as resetCategory. It returns -1 for null JSON, otherwise saveBook's
     * 0.
     */
    public static int saveBookFromJson(int bookId, JSONObject json, BaseApplication app, boolean forceSave) {
        if (json == null)
            return -1;
        BookItem2 bookItem2 = app.getDataStore().getBookItem(bookId, app.getUid());
        if (bookItem2 == null){
            bookItem2 = new BookItem2();
            if (!app.isLoggedIn())
             bookItem2.categoryId = 1;
        }   
        // The id comes from the JSON, not the bookId argument. saveBook later rebuilds filePath
        // from this JSON id, so the path set just below does not survive.
        bookItem2.bookId = json.optInt("BookId");
        bookItem2.bookName = json.optString("BookName");
        bookItem2.filePath = app.getStorage().getBookDir() + bookId + ".qd";
        bookItem2.source = "qd";
        bookItem2.ownerState = 0;
        bookItem2.lastReadTime = System.currentTimeMillis();
        bookItem2.author = json.optString("AuthorName");
        bookItem2.bookStatus = json.optString("BookStatus");
        bookItem2.lastChapterId = json.optInt("LastChapterId");
        bookItem2.lastChapterName = json.optString("LastChapterName");
        bookItem2.lastChapterTime = json.optLong("LastChapterTime");
        bookItem2.lastVipChapterId = json.optInt("LastVipChapterId");
        bookItem2.lastVipChapterName = json.optString("LastVipChapterName");
        bookItem2.lastVipChapterTime = json.optLong("LastVipChapterTime");
        bookItem2.signStatus = json.optString("SignStatus");
        bookItem2.canPraise = json.optInt("IscanPraise");
        bookItem2.from = json.optString("From");
        bookItem2.enableUnitLease = json.optInt("EnableBookUnitLease");
        bookItem2.enableUnitBuy = json.optInt("EnableBookUnitBuy");
        
        if (json.has("From")) {
            bookItem2.from = json.optString("From");
        }
        
        // RpId is only assigned when present, so an existing row keeps its previous rpId if the
        // key is absent.
        if (json.has("RpId")) {
            bookItem2.rpId = json.optInt("RpId");
        }

        // Chapter objects use short keys: c id, n name, v vip flag, p position, t update time, w
        // word count, vc volume code, ui unit id, pn page count. An exception mid-array stops
        // parsing but keeps the chapters already added.
        ArrayList<ChapterItem> chapters = new ArrayList<ChapterItem>();
        try {
            JSONArray chapterArray = json.optJSONArray("Chapters");
            if (chapterArray != null) {
                for (int i = 0; i < chapterArray.length(); i++) {
                    // A non-object element makes this cast throw, which the surrounding catch
                    // turns into a truncated chapter list.
                    JSONObject chapterItem = (JSONObject) chapterArray.opt(i);
                    ChapterItem item = new ChapterItem();
                    item.chapterId = chapterItem.optInt("c");
                    item.chapterName = chapterItem.optString("n");
                    item.isVip = chapterItem.optInt("v");
                    item.position = chapterItem.optInt("p");
                    item.updateTime = chapterItem.optLong("t");
                    item.wordCount = chapterItem.optInt("w");
                    item.volumeCode = chapterItem.optString("vc");
                    item.unitId = chapterItem.optLong("ui");
                    item.pageCount = chapterItem.optInt("pn");
                    
                    chapters.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Without a "Volumes" key the list stays empty and saveBook skips the volume insert.
        ArrayList<ChapterGroup> volumes = new ArrayList<ChapterGroup>();
        if (json.has("Volumes")) {
            try {
                JSONArray volumeArray = json.optJSONArray("Volumes");
                if (volumeArray != null) {
                    for (int i = 0;i < volumeArray.length();i++) {
                        JSONObject volumeObj = (JSONObject)volumeArray.opt(i);
                        ChapterGroup volume = new ChapterGroup();
                        volume.volumeCode = volumeObj.optString("VolumeCode");
                        volume.volumeName = volumeObj.optString("VolumeName");
                        volumes.add(volume);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return saveBook(bookItem2, volumes, chapters, app, forceSave);
    }

    /**
     * Returns SQL text (where clause immediately followed by order by) for the shelf list.
     * Example, logged out, viewMode 0, categoryId 3, no sortOrder: "CategoryId=3 and Type = 'qd'
     * and QDUserId=<uid> and CategoryId <> -100   order by LocalLastChapterId desc".
     */
    public static String buildBookQuery(BaseApplication app, int categoryId, int viewMode, String sortOrder) {
        String where;
        String orderBy;
        if (app.isLoggedIn()){
            // Logged in, -1 means every book owned by this uid or by uid 0 except category -100.
            // Any other id matches qd books by CategoryType and non-qd books by CategoryId.
            if (categoryId == -1) {
                where = " (QDUserId = 0 or QDUserId="+app.getUid()+") and CategoryId <>  -100";
            } else {
                where = " (Type = 'qd' and CategoryType="+categoryId+" and QDUserId="+app.getUid()+")" +
                        " or (Type <> 'qd' and CategoryId="+categoryId+") ";
            }

            // sortOrder is appended verbatim after "order by"; when null or empty the list is
            // ordered by most recent reading.
            if (sortOrder != null && sortOrder.length() != 0)
                orderBy = " order by " + sortOrder;
            else 
                orderBy = "  order by  LastReadTime desc";
        }else {
            // Logged out, viewMode 0 covers qd books: -1 is recently read (LastReadTime > 0), -2
            // is books with unit lease enabled, any other id is that category.
            if (viewMode == 0) {
                if (categoryId == -1){
                    where = "((Type = 'qd' and QDUserId="+app.getUid()+") or Type != 'qd') and LastReadTime > 0 and CategoryId <> -100";
                    orderBy = "  order by LastReadTime desc ";
                }else if (categoryId == -2){
                    where = "Type = 'qd' and (EnableBookUnitLease = 1 or EnableBookUnitLease == 1) and QDUserId="+app.getUid()+"   and CategoryId <> -100";
                    // Lease books sort by rent expiry ascending, with a null expiry treated as 0
                    // so such books come first, then by recency.
                    orderBy = "    order by case when LastRentExpiredTime is null then 0 else LastRentExpiredTime end ,LastReadTime desc";
                } else {
                    where = "CategoryId=" + categoryId + " and Type = 'qd' and QDUserId="+app.getUid()+" and CategoryId <> -100";
                    if (sortOrder != null && sortOrder.length() != 0)
                        orderBy = " order by " + sortOrder;
                    else {
                        // Without a caller order, category 0 sorts by newest VIP chapter id and
                        // other categories by newest free chapter id.
                        if (categoryId == 0)
                            orderBy = "  order by LocalLastVipChapterId desc";
                        else
                            orderBy = "   order by LocalLastChapterId desc";
                    }
                }
            } else {
                // Any other viewMode lists only non-qd (local) books; category 0 shows all of
                // them, sortOrder is ignored, and order is by recency.
                if (categoryId == 0)
                    where = "Type <> 'qd' ";
                else
                    where = "CategoryId="+categoryId+" and Type <> 'qd'";
                
                orderBy = "   order by LastReadTime desc";
            }
        }
        return where + orderBy;
    }
    
    /**
     * Fetches the full chapter list (from chapter 0, second flag 1) and inserts only chapters
     * missing locally, plus volumes and units. It then copies server metadata onto the stored row
     * and sets latestChapterId to 0. It returns 0 on success and -2 on request failure, JSON error
     * or any null list.
     */
    public static int loadBookChapters(int bookId,  BaseApplication app, DataStore dataStore){
        BookApiRequest bookApiRequest = new BookApiRequest(app,bookId);
        
        long userId = app.getUid();
        BookItem2 bookItem2 = dataStore.getBook(bookId, userId);
        BookDataAccess dataAccess = BookDataAccess.forBook(app,bookId, userId );
        // The map is raw; containsKey below boxes chapterId to Integer, so a match needs Integer
        // keys.
        HashMap localChapters = dataAccess.getChapterMap();
        if (!bookApiRequest.requestChapterList(0, 1)) {
            return -2;
        }

        try {
            BookItem2 book = bookApiRequest.parseBookInfo();
            book.userId = userId;
            book.filePath = app.getStorage().getBookDir() + bookId + ".qd";
            // The book row is only inserted when none existed, so getBook further down can find
            // it.
            if (bookItem2 == null)
                dataStore.insertBook(book);

            ChapterItem[] chapters = bookApiRequest.getChapters();
            if (chapters != null) {
                ArrayList<ChapterItem> c = new ArrayList<ChapterItem>();
                for (ChapterItem remote : chapters) {
                    if (!localChapters.containsKey(remote.chapterId)) {
                        c.add(remote);
                    }
                }
                if (c.size() > 0)
                    dataAccess.insertChapters(c);
                
                ArrayList<ChapterGroup> volumes = bookApiRequest.getVolumes();
                if (volumes == null) 
                    return  -2 ;
                if (volumes.size() > 0) {
                    dataAccess.insertVolumes(volumes);
                }
                
                ArrayList<ChapterUnitModel> units = bookApiRequest.getChapterUnits();
                if (units == null)
                    return -2;
                if (units.size()> 0) {
                    dataAccess.insertUnits(units);
                    
                }
                // The cover path is set when the file exists or the API reports a cover URL; in
                // the second case the path may point to an image not yet downloaded.
                String coverPath = dataStore.app.getStorage().getCoverDir() + bookId + ".jpg";
                File coverFile = new File(coverPath);
                BookItem2 bookItem = dataStore.getBook(bookId,userId);
                if (coverFile.exists())
                    bookItem.coverPath = coverPath;
                else if (bookApiRequest.hasCoverUrl()) {
                    bookItem.coverPath = coverPath;
                }
                bookItem.ownerState = 0;
                bookItem.lastReadTime = System.currentTimeMillis();
                bookItem.bookStatus = book.bookStatus;
                bookItem.updateTime = book.updateTime;
                bookItem.lastChapterId = book.lastChapterId;
                bookItem.lastChapterName = book.lastChapterName;
                bookItem.lastChapterTime = book.lastChapterTime;
                bookItem.lastVipChapterId = book.lastVipChapterId;
                bookItem.lastVipChapterName = book.lastVipChapterName;
                bookItem.lastVipChapterTime = book.lastVipChapterTime;
                int latestChapterId = book.lastChapterId;
                int latestVipChapterId = book.lastVipChapterId;
                bookItem.latestChapterId = 0;
                bookItem.signStatus = book.signStatus;
                bookItem.canPraise = book.canPraise;
                bookItem.enableUnitBuy = book.enableUnitBuy;
                bookItem.enableUnitLease = book.enableUnitLease;
                // A local non-zero favoriteGroupId wins. Example: local 0 with server 5 gives 5,
                // while local 2 with server 5 keeps 2.
                bookItem.favoriteGroupId = bookItem.favoriteGroupId == 0 ? book.favoriteGroupId :  bookItem.favoriteGroupId;
                dataStore.updateBook(bookItem);
                return 0;
            } 
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -2;
    }
     
    /**
     * Refreshes a book's chapters, either incrementally from its latestChapterId or fully when
     * updateAll is set or no chapters are stored. It then refreshes metadata and bought-chapter
     * ids. Returns: 0 ok, -2 request, JSON or null-list failure, -3 book owned by another uid.
     */
    public static int updateBookChapters(int bookId, BaseApplication app, DataStore dataStore, boolean updateAll) {
        BookApiRequest bookApiRequest = new BookApiRequest(app,bookId);

        long userId = app.getUid();
        BookItem2 bookItem2 = dataStore.getBook(bookId, userId);
        int latestChapterId = 0;
        // Rows with userId <= 0 are claimed for the current uid and saved first, so the ownership
        // check below passes for them.
        if (!updateAll && bookItem2 != null) {
            if (bookItem2.userId <= 0) {
                bookItem2.userId = userId;
                dataStore.updateBook(bookItem2);
            }
            latestChapterId = bookItem2.latestChapterId;
            if (bookItem2.userId != userId)
                return -3;
            // A non-zero ownerState forces the request to start from chapter 0 instead of the
            // saved latest id.
            if (bookItem2.ownerState != 0)
                latestChapterId = 0;
        }
        BookDataAccess dataAccess = BookDataAccess.forBook(app,bookId, userId );
        HashMap localChapters = dataAccess.getChapterMap();
        boolean isFirst = false;
        if(localChapters == null || localChapters.size() == 0)
            isFirst = true;
        
        // An empty local chapter map also forces a start from 0, whatever latestChapterId is.
        if (!bookApiRequest.requestChapterList(isFirst ? 0 : latestChapterId, 0)) {
            return -2;
        }
        
        try {
            BookItem2 book = bookApiRequest.parseBookInfo();
            book.userId = userId;
            book.filePath = app.getStorage().getBookDir() + bookId + ".qd";
            if (bookItem2 == null)
                dataStore.insertBook(book);

            ChapterItem[] chapters = bookApiRequest.getChapters();
            if (chapters != null) {
                ArrayList<ChapterItem> c = new ArrayList<ChapterItem>();
                int newCount = 0;
                // Example with local {1,2} and remote {1,2,3}. With updateAll all three are
                // re-inserted, 1 and 2 keep their localPath, and newCount is 1. Without it only
                // chapter 3 is inserted, and newCount is again 1.
                for (ChapterItem remote : chapters) {
                    if (updateAll) {
                        if (localChapters.containsKey(remote.chapterId))
                            remote.localPath = ((ChapterItem) localChapters.get(remote.chapterId)).localPath;
                        else
                            newCount++;
                        c.add(remote);
                    } else {
                        if (!localChapters.containsKey(remote.chapterId)) {
                            c.add(remote);
                            newCount++;
                        }
                    }
                }
                if (c.size() > 0)
                    dataAccess.insertChapters(c);
                
                
                ArrayList<ChapterGroup> volumes = bookApiRequest.getVolumes();
                if (volumes == null) 
                    return  -2 ;
                if (volumes.size() > 0) {
                    dataAccess.insertVolumes(volumes);
                }
                
                ArrayList<ChapterUnitModel> units = bookApiRequest.getChapterUnits();
                if (units == null)
                    return -2;
                if (units.size()> 0) {
                    dataAccess.insertUnits(units);
                    
                }
               
               
                String coverPath = dataStore.app.getStorage().getCoverDir() + bookId + ".jpg";
                File coverFile = new File(coverPath);
                BookItem2 bookItem = dataStore.getBook(bookId,userId);
                // The row can still be missing if the insert above did not take, in which case the
                // method stops with -2.
                if (bookItem == null)
                    return -2;
                if (coverFile.exists()) {
                    bookItem.coverPath = coverPath;
                } else if (bookApiRequest.hasCoverUrl()) {
                    bookItem.coverPath = coverPath;
                }
                bookItem.ownerState = 0;
                bookItem.lastReadTime = System.currentTimeMillis();
                bookItem.bookStatus = book.bookStatus;
                bookItem.updateTime = book.updateTime;
                bookItem.lastChapterId = book.lastChapterId;
                bookItem.lastChapterName = book.lastChapterName;
                bookItem.lastChapterTime = book.lastChapterTime;
                bookItem.lastVipChapterId = book.lastVipChapterId;
                bookItem.lastVipChapterName = book.lastVipChapterName;
                bookItem.lastVipChapterTime = book.lastVipChapterTime;
                // chapterCount grows by the number of chapters not already stored locally, and
                // only when the earlier count was positive.
                if(bookItem2 != null && bookItem2.chapterCount > 0)
                    bookItem.chapterCount = bookItem2.chapterCount + newCount;
                int latestChapterId2 = book.lastChapterId;
                int latestVipChapterId = book.lastVipChapterId;
                // The newer of the free and VIP last chapters becomes latestChapterId with its
                // time. Example: 120 vs 118 picks 120; on a tie the VIP branch is taken.
                if(latestChapterId2 > latestVipChapterId){
                    bookItem.latestChapterId = book.lastChapterId;
                    bookItem.latestChapterTime = book.lastChapterTime;
                }else{
                    bookItem.latestChapterId = book.lastVipChapterId;
                    bookItem.latestChapterTime = book.lastVipChapterTime;
                }
                bookItem.signStatus = book.signStatus;
                bookItem.canPraise = book.canPraise;
                bookItem.enableUnitBuy = book.enableUnitBuy;
                bookItem.enableUnitLease = book.enableUnitLease;
                bookItem.favoriteGroupId = bookItem.favoriteGroupId == 0 ? book.favoriteGroupId :  bookItem.favoriteGroupId;
                dataStore.updateBook(bookItem);
                
                // Bought ids become a comma list, e.g. [7,9,12] gives "7,9,12", with the trailing
                // comma cut by the substring. Null or empty ids save "", replacing what was
                // stored.
                int[] boughtIds = bookApiRequest.getBoughtIds();
                
                StringBuffer sb = new StringBuffer();
                String boughtChapters = "";
                if (boughtIds != null && boughtIds.length > 0){
                    for (int i=0;i<boughtIds.length;i++){
                        sb.append(boughtIds[i]+",");
                    }
                    boughtChapters = sb.toString().substring(0,sb.length()-1);
                }
                dataStore.saveChapterIds(bookId, boughtChapters, userId);
                
                return 0;
            } 
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -2;
    }
     
    
    /**
     * Fetches chapters newer than the book's latestChapterId/latestChapterTime and stores them,
     * adding any unseen volumes first. It returns the number of chapters received, or 0 when none.
     * -1 means no local book, -2 no response, -3 Result not 0, and -4 any exception.
     */
    public static int syncBookChapters(int bookId, long userId, BaseApplication app) {
        BookApiRequest bookApiRequest = new BookApiRequest(app);
        BookItem2 book = app.getDataStore().getBook(bookId, userId);
        if (book == null)
            return -1;
        JSONObject json = bookApiRequest.fetchBookInfo(bookId, book.latestChapterId, book.latestChapterTime);
        if (json == null)
            return -2;
        try {
            // A missing Result defaults to -1, which counts as failure (-3).
            if (json.optInt("Result", -1) != 0)
                return -3;

            JSONArray data = json.optJSONArray("Data");
            if (data != null && data.length() > 0) {
                BookDataAccess dataAccess = BookDataAccess.forBook(app,bookId, book.userId);
                ArrayList<ChapterGroup> volumes = dataAccess.getVolumes();
                // Known volume codes are collected so each new code creates exactly one volume,
                // even when several incoming chapters share it.
                HashSet<String> volumeSet = new HashSet<String>();
                for (int i = 0; i < volumes.size(); i++) {
                    volumeSet.add(volumes.get(i).volumeCode);
                }

                int newChapter = 0;
                long newChapterTime = 0;
                String newChapterName = "";
                ArrayList<ChapterItem> c = new ArrayList<ChapterItem>();
                ArrayList<ChapterGroup> newVolume = new ArrayList<ChapterGroup>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject obj = data.optJSONObject(i);
                    ChapterItem item = new ChapterItem();
                    item.chapterId = obj.optInt("c");
                    item.chapterName = obj.optString("n");
                    item.isVip = obj.optInt("v");
                    item.position = obj.optInt("p");
                    item.updateTime = obj.optLong("t");
                    item.wordCount = obj.optInt("w");
                    item.volumeCode = obj.optString("vc");
                    item.unitId = obj.optLong("ui");
                    item.pageCount = obj.optInt("pn");
                    c.add(item);
                    if (!volumeSet.contains(item.volumeCode)) {
                        ChapterGroup volume = new ChapterGroup();
                        volume.volumeCode = obj.optString("vc");
                        volume.volumeName = obj.optString("vn");
                        if (volume.volumeName == null || volume.volumeName.length() == 0)
                            volume.volumeName = "VIP卷";
                        newVolume.add(volume);
                        volumeSet.add(volume.volumeCode);
                    }
                    // The highest chapter id is treated as the newest. Example: ids 501, 503, 502
                    // leave 503 with its name and time.
                    if (newChapter < item.chapterId) {
                        newChapterName = item.chapterName;
                        newChapter = item.chapterId;
                        newChapterTime = item.updateTime;
                    }
                }
                if (newVolume.size() > 0)
                    dataAccess.insertVolumes(newVolume);
                if (c.size() > 0) {
                    dataAccess.insertChapters(c);
                    BookItem2 bookItem = app.getDataStore().getBookItem(bookId,app.getUid());
                    // The stored count grows by the number received only when it was already
                    // positive; a count of 0 stays 0.
                    if(bookItem != null && bookItem.chapterCount > 0)
                        bookItem.chapterCount += c.size();
                    app.getDataStore().updateLastChapter(bookId, newChapter, newChapterTime, newChapterName,app.getUid(),bookItem.chapterCount);
                }
                return c.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -4;
        }
        return 0;

    }
    
    /**
     * Reads bought chapter ids through a request bound to bookId and stores them locally as a
     * comma list for (bookId, userId). Empty or null ids store "".
     */
    public static void uploadBookBuyState(int bookId, long userId, BaseApplication app){
        BookApiRequest bookApiRequest = new BookApiRequest(app, bookId);
        int[] boughtIds = bookApiRequest.getBoughtIds();
        StringBuffer sb = new StringBuffer();
        String boughtChapters = "";
        if (boughtIds != null && boughtIds.length > 0){
            for (int i=0;i<boughtIds.length;i++){
                sb.append(boughtIds[i]+",");
            }
            boughtChapters = sb.toString().substring(0,sb.length()-1);
        }
        app.getDataStore().saveChapterIds(bookId, boughtChapters, userId);
    }

    /**
     * Deletes local files for each id and queues the matching row changes, then applies everything
     * in one batch. Null or empty input returns true at once; any exception returns false after
     * some files may already be gone.
     */
    private static boolean deleteBookFiles(ArrayList<Integer> bookIds, DataStore dataStore, long userId) {
        BaseApplication app = BaseApplication.getInstance();
        if (bookIds == null || bookIds.size() == 0)
            return true;
        
        try {
            ArrayList<UpdateOperation> batch = new ArrayList<UpdateOperation>();
            Uri buyChapter = Uri.parse(app.getProviderUri() + "buyedchapterlist");
            Uri book_table = Uri.parse(app.getProviderUri() + "book");
            Uri deleteLog = Uri.parse(app.getProviderUri() + "BookDeleteLog");
            Uri insertLog = Uri.parse(app.getProviderUri() + "BookInsertLog");
            for (int bookId : bookIds) {
                BookDataAccess.deleteBookCache(bookId, userId);
                String path = dataStore.app.getStorage().getBookDir() + bookId + ".qd";
                final File file = new File(path);
                if (file.exists())
                    file.delete();
                // Both the flat path and the per-user subfolder path are tried, so either layout
                // is removed.
                path = dataStore.app.getStorage().getBookDir() + userId+"/"+bookId + ".qd";
                final File file2 = new File(path);
                if (file2.exists())
                    file2.delete();
                
                path = dataStore.app.getStorage().getCoverDir() + bookId + ".jpg";
                final File imgFile = new File(path);
                if (imgFile.exists())
                    imgFile.delete();
                
                path = dataStore.app.getStorage().getChapterPath(userId,bookId);
                File file3 = new File(path);
                if (file3.exists())
                    AssetUtil.deleteFile(file3);
               
                
                // Bought-chapter rows are filtered by the app's current uid, not by the userId
                // argument.
                batch.add(new UpdateOperation(buyChapter, DataOperation.Delete, null, "qdbookid = " + bookId
                        + " and qduserId="+app.getUid()));  
                
                // A delete-log row is inserted and any insert-log row dropped for the book, and
                // the book row is deleted by QDBookId with no user filter.
                ContentValues deleteLogValue = new ContentValues();
                deleteLogValue.put("QDBookId", bookId);
                deleteLogValue.put("QDUserId", app.getUid());
                deleteLogValue.put("LogTime", System.currentTimeMillis());
                batch.add(new UpdateOperation(deleteLog, DataOperation.Insert, deleteLogValue, null));
                batch.add(new UpdateOperation(insertLog, DataOperation.Delete, null, "QDBookId = " + bookId));
                batch.add(new UpdateOperation(book_table, DataOperation.Delete, null, "QDBookId=" + bookId));
                
            }
            dataStore.applyOperations(batch);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * Removes shelf or history entries and applies all row changes in one batch at the end.
     * Exceptions are only printed, so a failure before applyOperations leaves the rows untouched,
     * though files may already be deleted.
     */
    public static void removeBooks(ArrayList<BookItem2> bookItems, DataStore dataStore ) {
        try {
            ArrayList<UpdateOperation> batch = new ArrayList<UpdateOperation>();
            Uri buyChapter = Uri.parse(BaseApplication.getInstance().getProviderUri() + "buyedchapterlist");
            Uri txtChapter = Uri.parse(BaseApplication.getInstance().getProviderUri() + "txtchapter");
            Uri book_table = Uri.parse(BaseApplication.getInstance().getProviderUri() + "book");
            Uri historyBook = Uri.parse(BaseApplication.getInstance().getProviderUri() + "history_book");
            Uri deleteLog = Uri.parse(BaseApplication.getInstance().getProviderUri() + "BookDeleteLog");
            Uri insertLog = Uri.parse(BaseApplication.getInstance().getProviderUri() + "BookInsertLog");
            for (BookItem2 book : bookItems) {
                // Category -100 marks a history-only entry. If the store holds the same book in a
                // real category, only the history row goes and the shelf copy stays; otherwise
                // both the -100 book row and the history row are removed.
                if (book.bookId != 0 && book.categoryId == -100){
                    BookItem2 bookItem = dataStore.getBook(book.bookId,book.userId);
                    if (bookItem != null && bookItem.categoryId != -100){
                        batch.add(new UpdateOperation(historyBook, DataOperation.Delete, null, "qdbookid =" + book.bookId));
                        continue;
                    } else {
                        batch.add(new UpdateOperation(book_table, DataOperation.Delete, null, "categoryId=-100 and qdbookid =" + book.bookId+" and QDUserId="+book.userId));
                        batch.add(new UpdateOperation(historyBook, DataOperation.Delete, null, "qdbookid =" + book.bookId));
                    }
                }
                // Only qd books have files, cache and server logs to clear. txt books drop their
                // txt chapter rows by localBookId, and other formats only lose their book row
                // below.
                if (book.source.equals("qd")) {
                    BookDataAccess.deleteBookCache(book.bookId, book.userId);
                    String path = dataStore.app.getStorage().getBookDir() + book.bookId + ".qd";
                    final File file = new File(path);
                    if (file.exists())
                        file.delete();
                    path = dataStore.app.getStorage().getBookDir() + book.userId+"/"+book.bookId + ".qd";
                    final File file2 = new File(path);
                    if (file2.exists())
                        file2.delete();
                    
                    path = dataStore.app.getStorage().getCoverDir() + book.bookId + ".jpg";
                    final File imgFile = new File(path);
                    if (imgFile.exists())
                        imgFile.delete();
                    
                    batch.add(new UpdateOperation(buyChapter, DataOperation.Delete, null, "qdbookid = " + book.bookId
                            + " and qduserId="+book.userId));  
                    
                    ContentValues deleteLogValue = new ContentValues();
                    deleteLogValue.put("QDBookId", book.bookId);
                    deleteLogValue.put("QDUserId", book.userId);
                    deleteLogValue.put("LogTime", System.currentTimeMillis());
                    batch.add(new UpdateOperation(deleteLog, DataOperation.Insert, deleteLogValue, null));
                    batch.add(new UpdateOperation(insertLog, DataOperation.Delete, null, "QDBookId = " + book.bookId));
                } else if (book.source.equalsIgnoreCase("txt")) {
                    batch.add(new UpdateOperation(txtChapter, DataOperation.Delete, null, "BookId=" + book.localBookId));
                }
                // Rows in category -100 were already queued above, so only regular rows are
                // deleted here by localBookId.
                if (book.categoryId != -100)
                    batch.add(new UpdateOperation(book_table, DataOperation.Delete, null, "BookId=" + book.localBookId));
            }
            dataStore.applyOperations(batch);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    

    /**
     * Two-way shelf sync for the current uid. It sends removed/added ids and recent unfinished qd
     * books with their latest chapters, then applies the server's insert, delete, chapter,
     * category and has-new lists in that order. Returns 0 ok, -1 when the server Result is -1, and
     * -2 for no response or any failed step.
     */
    public static int syncBookShelf(){
        BaseApplication app = BaseApplication.getInstance();
        DataStore dataStore = app.getDataStore();
        String removedIds = dataStore.getRemovedIds(app.getUid());
        String addedIds = dataStore.getAddedIds(app.getUid());
        String log = "开始同步书架:1:del:"+removedIds;
        log = "开始同步书架:1:ins"+addedIds;
        
        // The cutoff is 30 days back. 30*3600*24 = 2,592,000 fits in an int, but times 1000 it is
        // 2,592,000,000, above the int maximum of 2,147,483,647, so the cast to long happens
        // before multiplying.
        long latestWeek=(System.currentTimeMillis() - (long)(30*3600*24)*1000 );
        // At most 100 qd books of this uid are sent, newest first: read after the cutoff, Status
        // not -1, and BookStatus not one of two listed values.
        ArrayList<BookItem2> books = dataStore.getBooks(" QDUserId="+app.getUid()+" and Type = 'qd' and LastReadTime > " + latestWeek
                + " and Status <> -1 and BookStatus <> '已经完本'" +
                " and BookStatus <> '已完成' order by LastReadTime desc limit 0,100", -1L);

        log = "开始同步书架:2:"+books.size();
        StringBuffer bookIds = new StringBuffer();
        StringBuffer latestChapterIds = new StringBuffer();
        StringBuffer latestChapterTimes = new StringBuffer();
        StringBuffer bookNames = new StringBuffer();
        // The four lists stay parallel and comma-joined; for three books, bookIds reads "11,22,33"
        // and each other list has one entry per book in the same order.
        for (int i=0;i<books.size();i++){
            BookItem2 book = books.get(i);
            bookIds.append(book.bookId);
            latestChapterIds.append(book.latestChapterId);
            latestChapterTimes.append(book.latestChapterTime);
            bookNames.append(book.bookName);
            if (i < books.size() - 1){
                bookIds.append(",");
                latestChapterIds.append(",");
                latestChapterTimes.append(",");
                bookNames.append(",");
            }
        }
        log = "开始同步书架:3:"+bookNames.toString();
        String lastSyncTime = dataStore.getUserSetting(app.getUid(), "UserExtraLastSyncTime");
        // A missing or empty stored sync time leaves startTime 0.
        long startTime = 0;
        if (lastSyncTime != null && lastSyncTime.length() > 0)
            startTime =Long.parseLong(lastSyncTime);
        
        log = "开始同步书架:4:"+lastSyncTime;
       
        BookApiRequest bookApiRequest = new BookApiRequest(app);
      
        String shelfExtra = SettingAccess.getSetting(app.getDataStore(), "SettingForNewMission", "");
        // The server gets "1" only while the setting contains "refresh". The marker is stripped
        // after a successful sync, so the next call sends "0".
        String shelfExtra2 = shelfExtra.contains("refresh") ? "1" : "0";
        JSONObject json=bookApiRequest.fetchShelfSync(startTime, removedIds, addedIds, bookIds.toString(), latestChapterIds.toString(), latestChapterTimes.toString(),shelfExtra2);
        if (json == null)
            return -2;
        // A missing Result defaults to -2, which is not -1, so processing continues.
        if (json.optInt("Result", -2)==-1)
            return -1;

        // The set of local ids is read once before any change, and both insert and delete handling
        // test against this snapshot.
        HashSet<Integer> bookIdSet = app.getDataStore().getBookIdSet(app.getUid());
        JSONArray insertList = json.optJSONArray("InsertList");
        // A null array makes the apply method throw inside its try and return false, so reaching
        // the following lines implies insertList, deleteList and updateChaptersList are non-null.
        if (!applyInsertList(insertList,bookIdSet))
            return -2;   

        log = "开始同步书架:6:"+insertList.length();
        JSONArray deleteList = json.optJSONArray("DeleteList");
        if (!applyDeleteList(deleteList,bookIdSet))
            return -2;
        log = "开始同步书架:7:"+deleteList.length();
        
        JSONArray updateChaptersList = json.optJSONArray("UpdateChapters");
        if (!applyUpdateChapters(updateChaptersList))
            return -2;
       
        log = "开始同步书架:8"+updateChaptersList.length();
        
        JSONArray favoriteCategory = json.optJSONArray("FavoriteCategory");
        // Category names and the has-new list accept null arrays and return true, so their absence
        // does not fail the sync.
        if (!applyCategoryNames(favoriteCategory))
            return -2;

        log = "开始同步书架:9:"+favoriteCategory;
        
        JSONArray hasNewList = json.optJSONArray("HasNewList");
        if(!applyHasNewList(hasNewList))
            return -2;
        log = "开始同步书架:10:"+hasNewList;
        
        // The server time is stored only after every step succeeded, so a failed sync is retried
        // from the old startTime. A missing ServerTime stores 0.
        long serverTime = json.optLong("ServerTime", 0);
        app.getDataStore().setUserSetting(app.getUid(),"UserExtraLastSyncTime", String.valueOf(serverTime));
        app.getDataStore().reloadBooks(app.getUid());
        app.getDataStore().markSynced(app.getUid());
        SettingAccess.putSetting(app.getDataStore(), "SettingForNewMission", shelfExtra.replace("refresh", ""));
        log = "同步书架完毕:"+serverTime;
        
        return 0;
    }
    
    /**
     * Adds bookId to the removed-recommendation setting if it appears in the recommend setting and
     * not yet in the removed one. Both checks are substring tests on the stored text, so 12 is
     * found inside "112".
     */
    private static void removeRecommended(int bookId){
        String recommendIds = SettingAccess.getSetting(BaseApplication.getInstance().getDataStore(), "SettingRecommend", "");
        String removedRecommendIds = SettingAccess.getSetting(BaseApplication.getInstance().getDataStore(), "SettingRecommendRemoved", "");
        if(recommendIds.contains(""+bookId) && !removedRecommendIds.contains(""+bookId)){
            // The id is put in front of the old entries. Example: removed "7,9" with id 42 becomes
            // "42,7,9", and an empty setting splits into [""], giving "42,".
            String[] arr = removedRecommendIds.split(",");
            String newValue = ""+bookId;
            if (arr != null && arr.length > 0){
                for (String bid : arr){
                    newValue += "," + bid;
                }
            }
            SettingAccess.putSetting(BaseApplication.getInstance().getDataStore(), "SettingRecommendRemoved", newValue);
        }
    }

    /**
     * For each server entry, inserts a new qd row when its BookId is not in the snapshot, or
     * otherwise updates its CategoryId. Operations are flushed in chunks. Returns false on any
     * exception, with earlier chunks already applied.
     */
    private static boolean applyInsertList(JSONArray insertList, HashSet<Integer> bookIdSet) {
        final BaseApplication app = BaseApplication.getInstance();
        ArrayList<UpdateOperation> batch = new ArrayList<UpdateOperation>();
        final Uri book_table = Uri.parse(BaseApplication.getInstance().getProviderUri() + "book");
        
        final DataStore dataStore = app.getDataStore();
        try {
            for (int i = 0; i < insertList.length(); i++) {
                JSONObject item = insertList.optJSONObject(i);
                if (item != null) {
                    // The snapshot is not updated here, so a BookId listed twice and absent
                    // locally queues two inserts.
                    if (!bookIdSet.contains(item.optInt("BookId"))) {
                        
                        long userId = app.getUid();
                        int newBookId = item.optInt("BookId");
                        String bookName = item.optString("BookName");
                        String author = item.optString("AuthorName");
                        int newChapterId = item.optInt("LastUpdateChapterID");
                        String newChapterName = item.optString("LastUpdateChapterName");
                        long newChapterTime = item.optLong("LastChapterUpdateTime");
                        int newVipChapterId = item.optInt("LastVipUpdateChapterId");
                        String newVipChapterName = item.optString("LastVipUpdateChapterName");
                        long newVipChapterTime = item.optLong("LastVipChapterUpdateTime");
                        // New rows default to category 1 when FavoriteGroup is absent, whereas the
                        // update branch uses optInt and writes 0 in that case.
                        int categoryId = 1;
                        if(item.has("FavoriteGroup"))
                            categoryId = item.optInt("FavoriteGroup");
                        
                        ContentValues values = new ContentValues();
                        values.put("Author", author);
                        values.put("BookName", bookName);
                        values.put("QDUserId", userId);
                        values.put("QDBookId", newBookId);
                        values.put("CategoryId", categoryId);
                        values.put("Type", "qd");
                        // Inserted rows start with Status -1, the value syncBookShelf's query
                        // excludes, so they are not sent back as recent books.
                        values.put("Status", -1);
                        values.put("Position3", 1);
                        values.put("LocalLastChapterId",newChapterId);
                        values.put("LocalLastChapterName", newChapterName);
                        values.put("LocalLastChapterTime", newChapterTime);
                        values.put("LocalLastVipChapterId", newVipChapterId);
                        values.put("LocalLastVipChapterName", newVipChapterName);
                        values.put("LocalLastVipChapterTime", newVipChapterTime);
                        values.put("FilePath", app.getStorage().getBookDir() + newBookId + ".qd");
                        // getInt throws JSONException for a non-numeric value, which ends the
                        // whole pass with false.
                        if(item.has("EnableBookUnitLease"))
                            values.put("EnableBookUnitLease", item.getInt("EnableBookUnitLease"));
                        if(item.has("EnableBookUnitBuy"))
                            values.put("EnableBookUnitBuy", item.getInt("EnableBookUnitBuy"));
                        batch.add(new UpdateOperation(book_table, DataOperation.Insert,
                                values, null));
                        
                    } else {
                        ContentValues values = new ContentValues();
                        values.put("CategoryId", item.optInt("FavoriteGroup"));
                        batch.add(new UpdateOperation(book_table, DataOperation.Update, values, "QDBookId="
                                + item.optInt("BookId") + " and QDUserId=" + app.getUid()));
                        
                    }
                    removeRecommended(item.optInt("BookId"));
                }
                // Applying every 1000 operations bounds the batch size; the remainder is applied
                // after the loop.
                if (batch.size() >= 1000) {
                    dataStore.applyOperations(batch);
                    batch = new ArrayList<UpdateOperation>();
                }
            }
            if (batch.size() > 0) {
                dataStore.applyOperations(batch);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * Deletes files and rows only for ids present in the snapshot, but removes every listed id
     * from recommendations. Returns deleteBookFiles' result, or false on an exception.
     */
    private static boolean applyDeleteList(JSONArray deleteList, HashSet<Integer> bookIdSet) {
        BaseApplication app = BaseApplication.getInstance();
        ArrayList<Integer> bookIds = new ArrayList<Integer>();
        try {
            for (int i = 0; i < deleteList.length(); i++) {
                int deleteBookId = deleteList.optInt(i);
                if (bookIdSet.contains(deleteBookId)) {
                    bookIds.add(deleteBookId);
                }
                removeRecommended(deleteBookId);
            }
            return deleteBookFiles(bookIds, app.getDataStore(), app.getUid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Applies per-book chapter updates the same way syncBookChapters does: new volumes first, then
     * chapters, then the last-chapter summary. Entries without chapters are skipped. A null entry
     * throws and the method returns false, leaving earlier books already written.
     */
    private static boolean applyUpdateChapters(JSONArray updateChaptersList) {
        BaseApplication app = BaseApplication.getInstance();
        try {
            for (int i = 0; i < updateChaptersList.length(); i++) {
                JSONObject item = updateChaptersList.optJSONObject(i);
                JSONArray chapters = item.optJSONArray("Chapters");
                if (chapters == null || chapters.length() == 0)
                    continue;
                BookDataAccess dataAccess = BookDataAccess.forBook(app,item.optInt("BookId"), app.getUid() );
                ArrayList<ChapterGroup> volumes = dataAccess.getVolumes();
                HashSet<String> volumeSet = new HashSet<String>();
                for (int j = 0; j < volumes.size(); j++) {
                    volumeSet.add(volumes.get(j).volumeCode);
                }

                int newChapter = 0;
                long newChapterTime = 0;
                String newChapterName = "";
                ArrayList<ChapterItem> c = new ArrayList<ChapterItem>();
                ArrayList<ChapterGroup> newVolume = new ArrayList<ChapterGroup>();
                for (int j = 0; j < chapters.length(); j++) {
                    JSONObject obj = chapters.optJSONObject(j);
                    ChapterItem chapter = new ChapterItem();
                    chapter.chapterId = obj.optInt("c");
                    chapter.chapterName = obj.optString("n");
                    chapter.isVip = obj.optInt("v");
                    chapter.position = obj.optInt("p");
                    chapter.updateTime = obj.optLong("t");
                    chapter.wordCount = obj.optInt("w");
                    chapter.volumeCode = obj.optString("vc");
                    chapter.unitId = obj.optLong("ui");
                    chapter.pageCount = obj.optInt("pn");
                    c.add(chapter);
                    if (!volumeSet.contains(chapter.volumeCode)) {
                        ChapterGroup volume = new ChapterGroup();
                        volume.volumeCode = obj.optString("vc");
                        volume.volumeName = obj.optString("vn");
                        if (volume.volumeName == null || volume.volumeName.length() == 0)
                            volume.volumeName = "VIP卷";
                        newVolume.add(volume);
                        volumeSet.add(volume.volumeCode);
                    }

                    if (newChapter < chapter.chapterId) {
                        newChapterName = chapter.chapterName;
                        newChapter = chapter.chapterId;
                        newChapterTime = chapter.updateTime;
                    }
                }
                if (newVolume.size() > 0)
                    dataAccess.insertVolumes(newVolume);
                if (c.size() > 0) {
                    dataAccess.insertChapters(c);
                    BookItem2 bookItem = app.getDataStore().getBookItem(item.optInt("BookId"),app.getUid());
                    if(bookItem != null && bookItem.chapterCount > 0)
                        bookItem.chapterCount += c.size();
                    // When the book row is missing, 0 is passed as the chapter count.
                    app.getDataStore().updateLastChapter(item.optInt("BookId"), newChapter, newChapterTime, newChapterName,app.getUid(),bookItem != null ? bookItem.chapterCount : 0);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * Joins the CaseName values with commas, e.g. names A and B give "A,B", and stores them for
     * the current uid. A null or empty array changes nothing and still returns true.
     */
    private static boolean applyCategoryNames(JSONArray favoriteCategory) {
        BaseApplication app = BaseApplication.getInstance();
        
        StringBuilder sb = new StringBuilder();
        try {
            if (favoriteCategory != null && favoriteCategory.length() > 0){
                for (int i=0;i<favoriteCategory.length();i++){
                JSONObject item =  favoriteCategory.optJSONObject(i);
                    if (i<favoriteCategory.length()-1)
                        sb.append(item.optString("CaseName")+",");
                    else 
                        sb.append(item.optString("CaseName"));
                }
                String newValue = sb.toString();
                app.getDataStore().setCaseNames(app.getUid(), newValue);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Stores the positive ids as a comma list, e.g. [5,0,8] gives "5,8". When no id is positive,
     * nothing is written; exceptions return false.
     */
    private static boolean applyHasNewList(JSONArray hasNewList) {
        BaseApplication app = BaseApplication.getInstance();
        try {
            if (hasNewList != null && hasNewList.length() > 0) {
               StringBuffer sb = new StringBuffer();
               for (int i=0;i<hasNewList.length();i++) {
                   int newBookId = hasNewList.optInt(i);
                   if (newBookId > 0)
                       sb.append(","+newBookId);
               }
               String hasNewIds = sb.toString();
               if (hasNewIds != null && hasNewIds.length() > 0) {
                   // Each id is appended with a leading comma, so only the first character needs
                   // stripping.
                   hasNewIds = hasNewIds.startsWith(",") ? hasNewIds.substring(1) : hasNewIds;
                   app.getDataStore().setHasNewList(app.getUid(), hasNewIds);
               }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
        
    }

    /**
     * Checks getVersion first: 0 returns -1 and -1 returns -2. Otherwise it uploads the chapter
     * and position and returns the response's Result, or -2 when there is no response or no
     * Result.
     */
    public static int uploadReadingProgress(BaseApplication app,int bookId,int chapterId,int position){
        BookApiRequest bookApiRequest = new BookApiRequest(app,0);
        long code = bookApiRequest.getVersion();
        if (code == 0)
            return -1;
        if (code == -1)
            return -2;
        JSONObject result = bookApiRequest.uploadProgress(bookId, chapterId, position);
        return result == null ? -2 : result.optInt("Result", -2);
    }
    
    /**
     * Same gate as uploadReadingProgress: 0 returns -1 and -1 returns -2. Otherwise it returns the
     * Result of the book-state request, with -2 for no response.
     */
    public static int syncBookState(BaseApplication app,int bookId){
        BookApiRequest bookApiRequest = new BookApiRequest(app,0);
        long code = bookApiRequest.getVersion();
        if (code == 0)
            return -1;
        if (code == -1)
            return -2;
        JSONObject result = bookApiRequest.requestBookState(bookId);
        return result == null ? -2 : result.optInt("Result", -2);
    }

    /**
     * Imports each bundled book found in the "books" asset folder once, using the stored records
     * to remember which ids were done. If the asset listing fails, the array stays empty and
     * nothing is imported.
     */
    public static void importBundledBooks(Context context, DataStore dataStore) {
        List<BookRecord> records = dataStore.getBookRecords();
        String[] bookFiles = new String[0];
        try {
            bookFiles = context.getResources().getAssets().list("books");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // With no records yet, every bundled book is imported; later runs import only ids without
        // a record. Each import writes its record right away.
        if (records == null || records.size() == 0) {
            for (int i = 0; i < bookFiles.length; i++) {
                String fileName = bookFiles[i];
                // Names ending in "txt" in any case are taken. The id is the text before the first
                // dot, e.g. "1001.txt" gives 1001; a name with no dot or a non-numeric prefix
                // throws.
                if (fileName.toLowerCase().endsWith("txt")) {
                    int bookId = Integer.valueOf(fileName.substring(0, fileName.indexOf(".")));
                    importBundledBook(bookId, context, dataStore);
                    BookRecord record = new BookRecord();
                    record.bookId = bookId;
                    dataStore.insertRecord(record);
                }
            }
        } else {
            for (int i = 0; i < bookFiles.length; i++) {
                String fileName = bookFiles[i];
                if (fileName.toLowerCase().endsWith("txt")) {
                    int bookId = Integer.valueOf(fileName.substring(0, fileName.indexOf(".")));
                    // 只导入尚未记录过的内置书
                    boolean recorded = false;
                    for (int j = 0; j < records.size(); j++) {
                        if (records.get(j).bookId == bookId) {
                            recorded = true;
                            break;
                        }
                    }
                    if (!recorded) {
                        importBundledBook(bookId, context, dataStore);
                        BookRecord record = new BookRecord();
                        record.bookId = bookId;
                        dataStore.insertRecord(record);
                    }

                }
            }
        }
    }

    /**
     * Copies the book file and cover from assets, then reads "<id>.txt" as JSON metadata and
     * inserts an unowned (userId 0) qd book in category 1.
     */
    private static void importBundledBook(int bookId, Context context, DataStore dataStore) {
        AssetUtil.copyAsset(context, "books/" + bookId + ".qd",
                new File(dataStore.app.getStorage().getBookDir() + bookId + ".qd"));
        AssetUtil.copyAsset(context, "books/" + bookId + ".jpg",
                new File(dataStore.app.getStorage().getCoverDir() + bookId + ".jpg"));
        // The bytes are decoded with the platform default charset before JSON parsing.
        String des = new String(AssetUtil.readAsset(context, "books/" + bookId + ".txt"));
        try {
            JSONObject obj = new JSONObject(des);
            BookItem2 bookItem2 = new BookItem2();
            // getInt makes BookId mandatory. Without it the catch skips the insert, but the two
            // copied files stay on disk.
            bookItem2.bookId = obj.getInt("BookId");
            bookItem2.bookName = obj.optString("BookName");
            bookItem2.categoryId = 1;
            bookItem2.filePath = dataStore.app.getStorage().getBookDir() + bookItem2.bookId + ".qd";
            bookItem2.source = "qd";
            bookItem2.lastReadTime = System.currentTimeMillis();
            bookItem2.author = obj.optString("Author");
            bookItem2.bookStatus = obj.optString("BookStatus");
            bookItem2.userId = 0;
            File coverFile = new File(dataStore.app.getStorage().getCoverDir() + bookItem2.bookId + ".jpg");
            // The cover path is set only if the copy produced a file.
            if (coverFile.exists())
                bookItem2.coverPath = dataStore.app.getStorage().getCoverDir() + bookItem2.bookId + ".jpg";
            bookItem2.ownerState = 0;
            // LastReadTime ends as 0, overriding the time set above, so the logged-out "recently
            // read" query (LastReadTime > 0) leaves these books out until they are opened.
            bookItem2.lastReadTime = 0;
            dataStore.insertBook(bookItem2);
            if(!BaseApplication.getInstance().isShortcutEnabled())//标志为 false 时才创建快捷方式
            	createDesktopShortcut(context, bookItem2);//创建桌面快捷方式
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 创建小说快捷方式
     * 
     * @param bookItem2
     */
    public static void createDesktopShortcut(Context context, BookItem2 bookItem2) {
        /** 创建快捷图标 */
        // 获取桌面Launcher的操作Intent
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 图标名称
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, bookItem2.bookName);
        // 设置图标
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, BitmapFactory.decodeFile(bookItem2.coverPath));
        // The duplicate=false extra asks launchers that honour it not to add a second shortcut
        // with the same name.
        shortcut.putExtra("duplicate", false);
        // 设置关联程序
        Intent launcherIntent = new Intent(context, MainGroupActivity.class);
        // The launch intent carries the local row id under "ShortCutBookId" for MainGroupActivity
        // to receive.
        launcherIntent.putExtra("ShortCutBookId", bookItem2.localBookId);
        // ACTION_MAIN with CATEGORY_LAUNCHER makes the shortcut start the app the way its launcher
        // icon does.
        launcherIntent.setAction(Intent.ACTION_MAIN);
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // 设置launcherIntent
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launcherIntent);
        // 发送广播
        context.sendBroadcast(shortcut);
    }

    /**
     * Reassigns qd books to userId by rewriting each row with its full values, keyed by
     * localBookId. It then switches the store's user and, if any books were found, moves
     * "<bookDir>0/" into "<bookDir><userId>/" and deletes the source folder.
     */
    public static void moveBooksToUser(long userId, DataStore dataStore) {
        Uri table = Uri.parse(dataStore.app.getProviderUri() + "book");
        ArrayList<BookItem2> books = dataStore.getBooks("Type='qd'", 0L);
        ArrayList<UpdateOperation> batch = new ArrayList<UpdateOperation>();
        try {
            for (BookItem2 book : books) {
                book.userId = userId;
                batch.add(new UpdateOperation(table, DataOperation.Update, book.toValues()
                        , "bookid = "
                                + book.localBookId));
            }
            // The rows are updated before switchUser, so the store's user changes only after
            // ownership has been rewritten; a batch failure is printed and the switch still
            // happens.
            dataStore.applyOperations(batch);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dataStore.switchUser(userId);
        if (books != null && books.size() > 0) {
            // The index is cleared before the folder move, since cached entries refer to the old
            // location.
            BookDataAccess.clearIndex();
            final File srcDir = new File(dataStore.app.getStorage().getBookDir()+"0/");
            AssetUtil.moveDir(dataStore.app.getStorage().getBookDir()+"0/", dataStore.app.getStorage().getBookDir() + userId + "/");
            AssetUtil.deleteFile(srcDir);
        }
    }

    /**
     * Null is ignored. lastReadTime and newChapterCount change only on the passed object; nothing
     * is saved here.
     */
    public static void openBook(BaseActivity activity, final BookItem2 book, boolean openDir) {
        if (book != null) {
            book.lastReadTime = System.currentTimeMillis();
            book.newChapterCount = 0;
            // ownerState -1 opens the book's detail screen by server id and logs an event. Other
            // books open in a reader by local id, with an HTML reader for chm and a text reader
            // for every other source.
            if (book.ownerState == -1) {
                int bookId = book.bookId;
                Intent intent = new Intent();
                intent.putExtra("QDBookId", bookId);
                intent.setClass(activity, ShowBookActivity.class);
                activity.trackEvent("OpenBook", "", "", "GetBook", String.valueOf(bookId),activity.app.pageName);
                activity.startActivity(intent);
                return;
            } else {
                Intent intent = new Intent();
                intent.putExtra("BookId", book.localBookId);
                // OpenDir is only put when true, so the reader sees it absent rather than false
                // otherwise.
                if (openDir)
                    intent.putExtra("OpenDir", openDir);
                if (book.source.equalsIgnoreCase("chm"))
                    intent.setClass(activity, HtmlReadActivity.class);
                else
                    intent.setClass(activity, TextReadActivity.class);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Assigns the book to the current uid and category 0 and saves it through the activity's data
     * access; with no caller order, the logged-out category 0 list sorts by LocalLastVipChapterId.
     */
    public static void markBookRead(BookItem2 book, BaseActivity activity) {
        book.userId = activity.app.getUid();
        book.categoryId = 0;
        activity.getDataAccess().updateBook(book);
    }
}
