/*
 * Sends each server call as one HTTP GET or form POST through NetworkHelper and parses the reply
 * into a JSONObject, giving null when there is no reply or it is not JSON. requestChapterList is
 * the only call that keeps state: it stores the book reply in bookJson. parseBookInfo,
 * getChapters, getVolumes, getChapterUnits and hasCoverUrl then read bookJson, so they must follow
 * a successful requestChapterList on the same object. The other calls return their reply, or a
 * value drawn from it, straight to the caller.
 */
package com.jaltelio.QDReader.network;

import android.content.Context;

import com.jaltelio.QDReader.book.NetworkHelper;
import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.model.ChapterGroup;
import com.jaltelio.QDReader.model.ChapterItem;
import com.jaltelio.QDReader.model.ChapterUnitModel;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The book server's client calls: chapter list and book info, chapter updates, shelf sync,
 * progress, and the chapter purchase calls. Every answer has Result (0 = ok).
 */
public class BookApiRequest
{
  /**
   * Base address; each call appends its page name and query string to it.
   */
  static final String API = "http://api.reader.example/Client/";
  final Context context;
  /**
   * The book used by requestChapterList, getBoughtIds and send; it is 0 when the one-argument
   * constructor is used. Methods that take a bookId argument use that argument instead.
   */
  final int bookId;
  /**
   * The last good book-info reply. It is null until requestChapterList succeeds and is left
   * unchanged when that call fails.
   */
  JSONObject bookJson;

  public BookApiRequest(Context context)
  {
    this(context, 0);
  }

  public BookApiRequest(Context context, int bookId)
  {
    this.context = context;
    this.bookId = bookId;
  }

  /**
   * Null text gives null, and text that is not a JSON object is logged and also gives null, so
   * every caller only has to check for null.
   */
  static JSONObject json(String text)
  {
    try
    {
      return text == null ? null : new JSONObject(text);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * When NetworkHelper gives null text, json turns it into a null result.
   */
  JSONObject get(String url)
  {
    return json(NetworkHelper.requestGet(context, url));
  }

  /**
   * pairs alternate name and value: ("BookId", "5", "Mode", "1") posts BookId=5 and Mode=1. An odd
   * trailing name with no value is skipped.
   */
  JSONObject post(String url, String... pairs)
  {
    ArrayList list = new ArrayList();
    for (int i = 0; i + 1 < pairs.length; i += 2)
      list.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
    return json(NetworkHelper.post(context, url, list));
  }

  /** Book info with the chapters after startChapterId (all when full is 1); false on failure. */
  public boolean requestChapterList(int startChapterId, int full)
  {
    JSONObject result = get("http://api.reader.example/Client/IGetBookInfo.aspx?BookId=" + bookId + "&Version=2&ChapterId=" + startChapterId + "&Full=" + full);
    // A missing Result reads as -1, so only an explicit 0 counts as success and replaces bookJson.
    if (result == null || result.optInt("Result", -1) != 0)
      return false;
    bookJson = result;
    return true;
  }

  /**
   * Needs bookJson from a successful requestChapterList. BookId is required and getInt throws
   * JSONException when it is absent; every other key falls back to 0 or "". source is always "qd".
   */
  public BookItem2 parseBookInfo() throws JSONException
  {
    JSONObject json = bookJson;
    BookItem2 book = new BookItem2();
    book.bookId = json.getInt("BookId");
    book.bookName = json.optString("BookName");
    book.author = json.optString("AuthorName");
    book.bookStatus = json.optString("BookStatus");
    book.lastChapterId = json.optInt("LastChapterId");
    book.lastChapterName = json.optString("LastChapterName");
    book.lastChapterTime = json.optLong("LastChapterTime");
    book.lastVipChapterId = json.optInt("LastVipChapterId");
    book.lastVipChapterName = json.optString("LastVipChapterName");
    book.lastVipChapterTime = json.optLong("LastVipChapterTime");
    book.signStatus = json.optString("SignStatus");
    book.canPraise = json.optInt("IscanPraise");
    book.from = json.optString("From");
    book.enableUnitLease = json.optInt("EnableBookUnitLease");
    book.enableUnitBuy = json.optInt("EnableBookUnitBuy");
    book.rpId = json.optInt("RpId");
    book.updateTime = json.optLong("UpdateTime");
    book.source = "qd";
    return book;
  }

  public ChapterItem[] getChapters()
  {
    // Null when no book reply is held or it has no Chapters array; otherwise one ChapterItem per
    // entry, in server order.
    JSONArray array = bookJson == null ? null : bookJson.optJSONArray("Chapters");
    if (array == null)
      return null;
    ChapterItem[] chapters = new ChapterItem[array.length()];
    for (int i = 0; i < chapters.length; i++)
      chapters[i] = parseChapter(array.optJSONObject(i));
    return chapters;
  }

  /** The chapter keys c, n, v, p, t, w, vc, ui, pn, as BookShelfHelper reads them. */
  static ChapterItem parseChapter(JSONObject obj)
  {
    // Missing keys give 0 or "", so a sparse entry still yields a chapter. ChapterItem fields not
    // set here keep their defaults.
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
    return item;
  }

  public ArrayList<ChapterGroup> getVolumes()
  {
    // Follows the same null rule as getChapters; each entry maps VolumeCode and VolumeName onto a
    // ChapterGroup.
    JSONArray array = bookJson == null ? null : bookJson.optJSONArray("Volumes");
    if (array == null)
      return null;
    ArrayList<ChapterGroup> volumes = new ArrayList<ChapterGroup>();
    for (int i = 0; i < array.length(); i++)
    {
      JSONObject obj = array.optJSONObject(i);
      ChapterGroup volume = new ChapterGroup();
      volume.volumeCode = obj.optString("VolumeCode");
      volume.volumeName = obj.optString("VolumeName");
      volumes.add(volume);
    }
    return volumes;
  }

  public ArrayList<ChapterUnitModel> getChapterUnits()
  {
    // Follows the same null rule; UnitId is read as a long to match ChapterItem.unitId.
    JSONArray array = bookJson == null ? null : bookJson.optJSONArray("Units");
    if (array == null)
      return null;
    ArrayList<ChapterUnitModel> units = new ArrayList<ChapterUnitModel>();
    for (int i = 0; i < array.length(); i++)
    {
      JSONObject obj = array.optJSONObject(i);
      ChapterUnitModel unit = new ChapterUnitModel();
      unit.unitId = obj.optLong("UnitId");
      unit.unitName = obj.optString("UnitName");
      units.add(unit);
    }
    return units;
  }

  public boolean hasCoverUrl()
  {
    // False both when no reply is held and when CoverUrl is missing or empty.
    return bookJson != null && bookJson.optString("CoverUrl").length() > 0;
  }

  /** The ids of the chapters the signed-in user bought in this book, or null on failure. */
  public int[] getBoughtIds()
  {
    JSONObject result = get(API + "IGetBuyedChapterList.aspx?BookId=" + bookId);
    // A failed request, a Result other than 0 and a missing Data array all collapse to null, so an
    // empty array means the user bought nothing.
    JSONArray array = result == null || result.optInt("Result", -1) != 0 ? null : result.optJSONArray("Data");
    if (array == null)
      return null;
    int[] ids = new int[array.length()];
    for (int i = 0; i < ids.length; i++)
      ids[i] = array.optInt(i);
    return ids;
  }

  /** The chapters newer than latestChapterId: {Result, Data:[chapter keys + vn]}. */
  public JSONObject fetchBookInfo(int bookId, int latestChapterId, long latestChapterTime)
  {
    // Uses the bookId argument, not the field, so it works on an instance built without a book.
    return get(API + "IGetChapterUpdate.aspx?BookId=" + bookId + "&ChapterId=" + latestChapterId + "&ChapterTime=" + latestChapterTime);
  }

  public JSONObject fetchShelfSync(long startTime, String removedIds, String addedIds, String bookIds, String latestChapterIds, String latestChapterTimes, String refresh)
  {
    // Each list arrives as a ready-made string and is posted as it is; only StartTime is turned
    // into text here.
    return post(API + "ISyncBookShelf.aspx", "StartTime", String.valueOf(startTime), "DeleteIds", removedIds, "InsertIds", addedIds,
        "BookIds", bookIds, "ChapterIds", latestChapterIds, "ChapterTimes", latestChapterTimes, "Refresh", refresh);
  }

  /** The server's data version: 0 or more, -1 when it can't be had. */
  public int getVersion()
  {
    JSONObject result = get(API + "IGetVersion.aspx");
    // Returns -1 when there is no reply or Result is not 0; a good reply without Version gives 0.
    return result == null || result.optInt("Result", -1) != 0 ? -1 : result.optInt("Version");
  }

  public JSONObject uploadProgress(int bookId, int chapterId, int position)
  {
    // All three numbers are sent as decimal text form fields.
    return post(API + "IUploadReadProgress.aspx", "BookId", String.valueOf(bookId), "ChapterId", String.valueOf(chapterId), "Position", String.valueOf(position));
  }

  /** {Result, ChapterId, Position}: the reading progress the server keeps for the book. */
  public JSONObject requestBookState(int bookId)
  {
    return get(API + "IGetReadProgress.aspx?BookId=" + bookId);
  }

  /** The signed-in user's id: 0 when signed out, -1 when the server can't be reached. */
  public long fetchUserId()
  {
    JSONObject result = fetchUserInfo();
    // Result is not checked here. Any parseable reply gives its UserId, or 0 when the key is
    // absent, and -1 comes only from a missing reply.
    return result == null ? -1 : result.optLong("UserId");
  }

  /** The user JSON to keep as SettingUserToken: {Result, UserId (0 signed out), NickName, VipLevel, UserKey}; null without network. */
  public JSONObject fetchUserInfo()
  {
    return get(API + "IGetUserId.aspx");
  }

  /**
   * Buys chapters of the book: mode 1 the whole book, 2 the next `extra` chapters, 3 the listed
   * ids. {Result (negative = refused), Message}.
   */
  public JSONObject sendRequest(int bookId, int mode, int extra, String idList)
  {
    // Count and ChapterIds are always posted; a null idList is sent as an empty value.
    return post(API + "IBuyChapters.aspx", "BookId", String.valueOf(bookId), "Mode", String.valueOf(mode), "Count", String.valueOf(extra),
        "ChapterIds", idList == null ? "" : idList);
  }

  /** Turns auto-buy of the book's new chapters on (1) or off (0). */
  public JSONObject updateStatus(int bookId, int autoBuy)
  {
    return post(API + "ISetAutoBuy.aspx", "BookId", String.valueOf(bookId), "AutoBuy", String.valueOf(autoBuy));
  }

  /** Tells the server the listed VIP chapters were deleted from this device: {Result (1 = ok)}. */
  public JSONObject send(String chapterIds)
  {
    // Uses the bookId field, so the instance must have been built with the book.
    return post(API + "IDeleteChapters.aspx", "BookId", String.valueOf(bookId), "ChapterIds", chapterIds);
  }

  /** Up to 20 unbought VIP chapters from chapterId on, skipping offset: {Result, Message, Balance, AutoBuy, Data:[{ChapterId, ChapterName, Price, NormalPrice, AddPrice, IsChecked}]}. */
  public JSONObject fetchVipChapters(int bookId, int chapterId, int offset)
  {
    return get(API + "IGetVipChapterPrice.aspx?BookId=" + bookId + "&ChapterId=" + chapterId + "&Offset=" + offset);
  }

  /** The book's units: {Result, Message, Balance, Data:[{UnitId, UnitName, WordsCount, ChapterCount, PriceBuy, IsChecked, BuyType 0 none/1 leased/2 bought}]}. */
  public JSONObject fetchUnits(int bookId)
  {
    return get(API + "IGetUnits.aspx?BookId=" + bookId);
  }

  /** Leases (mode 1) or buys (mode 2) the listed units: {Result (negative = refused), Message, Data:[{ChapterIds:[..]}]}. */
  public JSONObject buyUnits(int bookId, String unitIds, int mode)
  {
    return post(API + "IBuyUnits.aspx", "BookId", String.valueOf(bookId), "UnitIds", unitIds, "Mode", String.valueOf(mode));
  }
}
