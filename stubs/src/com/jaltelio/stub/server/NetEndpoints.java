package com.jaltelio.stub.server;

import com.jaltelio.stub.server.DataSet.Book;
import com.jaltelio.stub.server.DataSet.Chapter;
import com.jaltelio.stub.server.DataSet.Notice;
import com.jaltelio.stub.server.DataSet.ShelfEntry;
import com.jaltelio.stub.server.DataSet.User;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shared endpoints of the book-server stand-in: book info and chapter lists, chapter files
 * (VIP ones encrypted with crypto.ChapterCipher), shelf sync, progress, update pushes, the daily
 * config, covers; the sign-in stand-in; and the billing stand-in, which refuses every purchase
 * (not enough balance) unless a test made the user paid (DataSet.setPaid).
 */
public final class NetEndpoints
{
  public static void register(BookServer s)
  {
    s.on("/Client/IGetBookInfo.aspx", r -> bookInfo(r));
    s.on("/Client/IGetChapterUpdate.aspx", r -> chapterUpdate(r));
    s.on("/Client/IGetBuyedChapterList.aspx", r -> bought(r));
    s.on("/Client/ISyncBookShelf.aspx", r -> shelfSync(r));
    s.on("/Client/IGetVersion.aspx", r -> ok().put("Version", r.data.version));
    s.on("/Client/IUploadReadProgress.aspx", r -> uploadProgress(r));
    s.on("/Client/IGetReadProgress.aspx", r -> readProgress(r));
    s.on("/Client/IGetUserId.aspx", r -> r.user() == null ? ok().put("UserId", 0) : userJson(r.user()).put("Result", 0));
    s.on("/Client/IBuyChapters.aspx", r -> buyChapters(r));
    s.on("/Client/ISetAutoBuy.aspx", r -> autoBuy(r));
    s.on("/Client/IGetVipChapterPrice.aspx", r -> vipChapterPrices(r));
    s.on("/Client/IGetUnits.aspx", r -> units(r));
    s.on("/Client/IGetUnitChapters.aspx", r -> unitChapters(r));
    s.on("/Client/IBuyUnits.aspx", r -> buyUnits(r));
    s.on("/Client/IDeleteChapters.aspx", r -> deletedChapters(r));
    s.on("/Client/GetChapter.ashx", r -> chapterFile(r, false));
    s.on("/Client/GetVipChapter.ashx", r -> chapterFile(r, true));
    s.on("/api/GetBookUpdate.ashx", r -> bookUpdate(r));
    s.on("/AD/GetConf.ashx", r -> conf(r));
    s.on("/api/Login.ashx", r -> login(r));
    s.on("/api/VipUpgrade.ashx", r -> vipUpgrade(r));
    s.on("/HuaJianPay/Trade.ashx", r -> trade(r));
    s.on("/books/*", r -> cover(r.data.book(number(r.path.substring(7)))));
    s.on("/Yuncheng/GetBookCover.ashx", r -> cover(r.data.book(r.intParam("bookid", 0))));
  }

  public static JSONObject ok() throws JSONException
  {
    return new JSONObject().put("Result", 0);
  }

  public static JSONObject fail(int result, String message) throws JSONException
  {
    return new JSONObject().put("Result", result).put("Message", message);
  }

  /** The billing stand-in's answer to every purchase it refuses. */
  public static JSONObject notEnoughBalance(User user, int price) throws JSONException
  {
    return fail(-1, "余额不足，请先充值").put("Balance", user.balance).put("Price", price);
  }

  static int number(String s)
  {
    int i = 0;
    while (i < s.length() && Character.isDigit(s.charAt(i)))
      i++;
    return i == 0 ? 0 : Integer.parseInt(s.substring(0, i));
  }

  static List<Integer> ids(String list)
  {
    List<Integer> ids = new ArrayList<Integer>();
    if (list != null)
      for (String s : list.split(","))
        if (s.trim().length() > 0)
          ids.add(Integer.valueOf(s.trim()));
    return ids;
  }

  /** A book's list keys, the same in book info, shelf sync and the store lists. */
  public static JSONObject bookJson(DataSet data, Book b) throws JSONException
  {
    Chapter free = b.last(false);
    Chapter vip = b.last(true);
    DataSet.Category category = data.category(b.categoryId);
    return new JSONObject().put("BookId", b.id).put("BookName", b.name).put("AuthorName", b.author).put("Author", b.author)
        .put("CategoryId", b.categoryId).put("CategoryName", category.name).put("BookStatus", b.status).put("Description", b.intro)
        .put("WordsCount", b.words()).put("UpdateTime", b.updateTime).put("CoverUrl", "http://image.reader.example/books/" + b.id + "/" + b.id + ".jpg")
        .put("LastChapterId", free == null ? 0 : free.id).put("LastChapterName", free == null ? "" : free.name).put("LastChapterTime", free == null ? 0 : free.time)
        .put("LastVipChapterId", vip == null ? 0 : vip.id).put("LastVipChapterName", vip == null ? "" : vip.name).put("LastVipChapterTime", vip == null ? 0 : vip.time)
        .put("LastUpdateChapterID", free == null ? 0 : free.id).put("LastUpdateChapterName", free == null ? "" : free.name)
        .put("LastChapterUpdateTime", free == null ? 0 : free.time).put("LastVipUpdateChapterId", vip == null ? 0 : vip.id)
        .put("LastVipUpdateChapterName", vip == null ? "" : vip.name).put("LastVipChapterUpdateTime", vip == null ? 0 : vip.time)
        .put("SignStatus", "签约").put("IscanPraise", 1).put("From", "").put("EnableBookUnitLease", 0).put("EnableBookUnitBuy", vip == null ? 0 : 1).put("RpId", 0);
  }

  /** A chapter's keys c, n, v, p, t, w, vc, ui, pn (+ vn, its volume's name). */
  public static JSONObject chapterJson(Book b, Chapter c) throws JSONException
  {
    String volumeName = "";
    for (DataSet.Volume v : b.volumes)
      if (v.code.equals(c.volumeCode))
        volumeName = v.name;
    return new JSONObject().put("c", c.id).put("n", c.name).put("v", c.vip ? 1 : 0).put("p", b.chapters.indexOf(c) + 1).put("t", c.time)
        .put("w", c.words()).put("vc", c.volumeCode).put("ui", c.unitId).put("pn", 1).put("vn", volumeName);
  }

  static Object bookInfo(Request r) throws JSONException
  {
    Book b = r.data.book(r.intParam("BookId", 0));
    if (b == null)
      return fail(-1, "没有这本书");
    int start = r.intParam("Full", 0) == 1 ? 0 : r.intParam("ChapterId", 0);
    return contents(bookJson(r.data, b).put("Result", 0), b, start);
  }

  /** Puts the book's chapters after chapter start, its volumes and its VIP units into json. */
  static JSONObject contents(JSONObject json, Book b, int start) throws JSONException
  {
    JSONArray chapters = new JSONArray();
    for (Chapter c : b.chapters)
      if (c.id > start)
        chapters.put(chapterJson(b, c));
    JSONArray volumes = new JSONArray();
    JSONArray units = new JSONArray();
    for (DataSet.Volume v : b.volumes)
    {
      volumes.put(new JSONObject().put("VolumeCode", v.code).put("VolumeName", v.name));
      if (v.vip)
        units.put(new JSONObject().put("UnitId", b.id * 10L + Integer.parseInt(v.code)).put("UnitName", v.name));
    }
    return json.put("Chapters", chapters).put("Volumes", volumes).put("Units", units);
  }

  static Object chapterUpdate(Request r) throws JSONException
  {
    Book b = r.data.book(r.intParam("BookId", 0));
    if (b == null)
      return fail(-1, "没有这本书");
    JSONArray data = new JSONArray();
    for (Chapter c : b.chapters)
      if (c.id > r.intParam("ChapterId", 0))
        data.put(chapterJson(b, c));
    return ok().put("Data", data);
  }

  static Object bought(Request r) throws JSONException
  {
    User u = r.user();
    JSONArray data = new JSONArray();
    if (u != null && u.bought.containsKey(r.intParam("BookId", 0)))
      for (int id : u.bought.get(r.intParam("BookId", 0)))
        data.put(id);
    return ok().put("Data", data);
  }

  /** Applies the client's delete and insert logs, then answers what changed since StartTime. */
  static Object shelfSync(Request r) throws JSONException
  {
    User u = r.user();
    if (u == null)
      return fail(-1, "未登录");
    long start = r.longParam("StartTime", 0);
    long now = System.currentTimeMillis();
    List<Integer> deleted = ids(r.param("DeleteIds"));
    List<Integer> inserted = ids(r.param("InsertIds"));
    for (int id : deleted)
    {
      u.shelf.remove(id);
      u.removed.put(id, now);
    }
    for (int id : inserted)
      if (r.data.book(id) != null && !u.shelf.containsKey(id))
      {
        ShelfEntry e = new ShelfEntry();
        e.bookId = id;
        e.groupId = 1;
        e.time = now;
        u.shelf.put(id, e);
        u.removed.remove(id);
      }
    JSONArray insertList = new JSONArray();
    for (ShelfEntry e : u.shelf.values())
      if (e.time > start && !inserted.contains(e.bookId))
        insertList.put(bookJson(r.data, r.data.book(e.bookId)).put("FavoriteGroup", e.groupId));
    JSONArray deleteList = new JSONArray();
    for (java.util.Map.Entry<Integer, Long> e : u.removed.entrySet())
      if (e.getValue() > start && !deleted.contains(e.getKey()))
        deleteList.put(e.getKey());
    JSONArray updateChapters = new JSONArray();
    JSONArray hasNew = new JSONArray();
    List<Integer> bookIds = ids(r.param("BookIds"));
    String[] chapterIds = r.param("ChapterIds", "").split(",");
    String[] chapterTimes = r.param("ChapterTimes", "").split(",");
    for (int i = 0; i < bookIds.size(); i++)
    {
      Book b = r.data.book(bookIds.get(i));
      if (b == null)
        continue;
      int latest = i < chapterIds.length ? number(chapterIds[i]) : 0;
      long latestTime = i < chapterTimes.length && chapterTimes[i].length() > 0 ? Long.parseLong(chapterTimes[i]) : 0;
      JSONArray chapters = new JSONArray();
      boolean newer = false;
      for (Chapter c : b.chapters)
      {
        if (c.id > latest)
          chapters.put(chapterJson(b, c));
        newer |= c.time > latestTime;
      }
      if (chapters.length() > 0)
        updateChapters.put(new JSONObject().put("BookId", b.id).put("Chapters", chapters));
      if (newer)
        hasNew.put(b.id);
    }
    JSONArray categories = new JSONArray();
    for (String g : u.shelfGroups)
      categories.put(new JSONObject().put("CaseName", g));
    return ok().put("ServerTime", now).put("InsertList", insertList).put("DeleteList", deleteList).put("UpdateChapters", updateChapters)
        .put("FavoriteCategory", categories).put("HasNewList", hasNew);
  }

  static Object uploadProgress(Request r) throws JSONException
  {
    User u = r.user();
    if (u == null)
      return fail(-2, "未登录");
    u.progress.put(r.intParam("BookId", 0), new int[] { r.intParam("ChapterId", 0), r.intParam("Position", 0) });
    return ok();
  }

  static Object readProgress(Request r) throws JSONException
  {
    User u = r.user();
    if (u == null)
      return fail(-2, "未登录");
    int[] p = u.progress.get(r.intParam("BookId", 0));
    return ok().put("ChapterId", p == null ? 0 : p[0]).put("Position", p == null ? 0 : p[1]);
  }

  /** Mode 1 the whole book, 2 the next Count unbought VIP chapters, 3 the listed ChapterIds. */
  static Object buyChapters(Request r) throws JSONException
  {
    User u = r.user();
    if (u == null)
      return fail(-2, "未登录");
    Book b = r.data.book(r.intParam("BookId", 0));
    if (b == null)
      return fail(-3, "没有这本书");
    int mode = r.intParam("Mode", 3);
    List<Integer> listed = ids(r.param("ChapterIds"));
    Set<Integer> buy = new TreeSet<Integer>();
    for (Chapter c : b.chapters)
      if (c.vip && !u.hasBought(b.id, c.id) && (mode == 1 || (mode == 2 && buy.size() < r.intParam("Count", 0)) || (mode == 3 && listed.contains(c.id))))
        buy.add(c.id);
    if (buy.isEmpty())
      return fail(-4, "没有需要购买的章节");
    int price = buy.size() * b.price;
    if (!u.paid)
      return notEnoughBalance(u, price);
    if (!u.bought.containsKey(b.id))
      u.bought.put(b.id, new TreeSet<Integer>());
    u.bought.get(b.id).addAll(buy);
    return ok().put("Message", "购买成功").put("ChapterIds", new JSONArray(buy));
  }

  static Object vipChapterPrices(Request r) throws JSONException
  {
    User u = r.user();
    Book b = r.data.book(r.intParam("BookId", 0));
    if (u == null || b == null)
      return fail(u == null ? -2 : -3, u == null ? "未登录" : "没有这本书");
    JSONArray data = new JSONArray();
    int skip = r.intParam("Offset", 0);
    for (Chapter c : b.chapters)
      if (c.vip && c.id >= r.intParam("ChapterId", 0) && !u.hasBought(b.id, c.id) && skip-- <= 0 && data.length() < 20)
        data.put(new JSONObject().put("ChapterId", c.id).put("ChapterName", c.name).put("Price", b.price).put("NormalPrice", b.price)
            .put("AddPrice", 0).put("IsChecked", 0));
    return ok().put("Balance", u.balance).put("AutoBuy", u.autoBuy.contains(b.id) ? 1 : 0).put("Data", data);
  }

  static List<Chapter> unitChapterList(Book b, long unitId)
  {
    List<Chapter> list = new ArrayList<Chapter>();
    for (Chapter c : b.chapters)
      if (c.vip && c.unitId == unitId)
        list.add(c);
    return list;
  }

  static Object units(Request r) throws JSONException
  {
    User u = r.user();
    Book b = r.data.book(r.intParam("BookId", 0));
    if (u == null || b == null)
      return fail(u == null ? -2 : -3, u == null ? "未登录" : "没有这本书");
    JSONArray data = new JSONArray();
    for (DataSet.Volume v : b.volumes)
      if (v.vip)
      {
        long unitId = b.id * 10L + Integer.parseInt(v.code);
        List<Chapter> chapters = unitChapterList(b, unitId);
        int words = 0;
        boolean all = true;
        for (Chapter c : chapters)
        {
          words += c.words();
          all &= u.hasBought(b.id, c.id);
        }
        data.put(new JSONObject().put("UnitId", unitId).put("UnitName", v.name).put("WordsCount", words).put("ChapterCount", chapters.size())
            .put("PriceBuy", chapters.size() * b.price).put("IsChecked", 0).put("BuyType", all ? 2 : 0));
      }
    return ok().put("Balance", u.balance).put("Data", data);
  }

  static Object unitChapters(Request r) throws JSONException
  {
    Book b = r.data.book(r.intParam("BookId", 0));
    if (b == null)
      return fail(-3, "没有这本书");
    JSONArray data = new JSONArray();
    for (Chapter c : unitChapterList(b, r.longParam("UnitId", 0)))
      data.put(new JSONObject().put("ChapterId", c.id).put("ChapterName", c.name));
    return ok().put("UnitId", r.longParam("UnitId", 0)).put("Data", data);
  }

  /** Mode 1 lease, 2 buy: both are billing, refused unless a test made the user paid. */
  static Object buyUnits(Request r) throws JSONException
  {
    User u = r.user();
    Book b = r.data.book(r.intParam("BookId", 0));
    if (u == null || b == null)
      return fail(u == null ? -2 : -3, u == null ? "未登录" : "没有这本书");
    JSONArray data = new JSONArray();
    int price = 0;
    List<Integer> ids = new ArrayList<Integer>();
    for (int unit : ids(r.param("UnitIds")))
    {
      JSONArray chapterIds = new JSONArray();
      for (Chapter c : unitChapterList(b, unit))
        if (!u.hasBought(b.id, c.id))
        {
          chapterIds.put(c.id);
          ids.add(c.id);
          price += b.price;
        }
      data.put(new JSONObject().put("ChapterIds", chapterIds));
    }
    if (ids.isEmpty())
      return fail(-4, "没有需要购买的章节");
    if (!u.paid)
      return notEnoughBalance(u, price);
    if (!u.bought.containsKey(b.id))
      u.bought.put(b.id, new TreeSet<Integer>());
    u.bought.get(b.id).addAll(ids);
    return ok().put("Message", "购买成功").put("Data", data);
  }

  /** The device deleted its copies of these VIP chapters: Result 1 when all are chapters the user bought of the book. */
  static Object deletedChapters(Request r) throws JSONException
  {
    User u = r.user();
    if (u == null)
      return fail(-2, "未登录");
    List<Integer> listed = ids(r.param("ChapterIds"));
    for (int id : listed)
      if (!u.hasBought(r.intParam("BookId", 0), id))
        return fail(-1, "章节未购买");
    return listed.isEmpty() ? fail(-4, "没有章节") : new JSONObject().put("Result", 1).put("ChapterIds", new JSONArray(listed));
  }

  static Object autoBuy(Request r) throws JSONException
  {
    User u = r.user();
    if (u == null)
      return fail(-2, "未登录");
    if (r.intParam("AutoBuy", 0) == 1)
      u.autoBuy.add(r.intParam("BookId", 0));
    else
      u.autoBuy.remove(r.intParam("BookId", 0));
    return ok();
  }

  /** Free chapter text (UTF-8); a VIP chapter only for a buyer, encrypted for that buyer. */
  static Object chapterFile(Request r, boolean vip) throws Exception
  {
    Book b = r.data.book(r.intParam("BookId", 0));
    Chapter c = b == null ? null : b.chapter(r.intParam("ChapterId", 0));
    if (c == null || c.vip != vip)
      return null;
    byte[] text = c.text.getBytes("UTF-8");
    if (!vip)
      return text;
    User u = r.user();
    if (u == null || !u.hasBought(b.id, c.id))
    {
      r.status = 403;
      return "";
    }
    return crypto.ChapterCipher.encrypt(b.id, c.id, text, b.updateTime, u.userKey);
  }

  /** Notices after id, the newest chapter of each listed book updated after t, and the server clock. */
  static Object bookUpdate(Request r) throws JSONException
  {
    JSONArray notices = new JSONArray();
    for (Notice n : r.data.notices)
      if (n.id > r.intParam("id", 0))
        notices.put(new JSONObject().put("NotifyId", n.id).put("Message", n.message).put("Key", n.key).put("Value", n.value).put("Type", n.type));
    JSONArray books = new JSONArray();
    long since = r.longParam("t", 0);
    Set<Integer> seen = new HashSet<Integer>();
    for (int id : ids(r.param("b")))
    {
      Book b = r.data.book(id);
      if (b == null || !seen.add(id) || b.chapters.isEmpty())
        continue;
      Chapter last = b.chapters.get(b.chapters.size() - 1);
      if (last.time > since)
        books.put(new JSONObject().put("BookId", b.id).put("ChapterId", last.id).put("ChapterName", last.name));
    }
    return ok().put("NotifyList", notices).put("BookList", books).put("CurrTime", DataSet.formatTime(System.currentTimeMillis()));
  }

  /**
   * The daily config; its notice bar shows the most recommended book, its splash ad the data set's
   * splash book (if any), its site notice the female site's book count, and its active-code entry
   * (Type 2) is on while unused codes remain.
   */
  static Object conf(Request r) throws JSONException
  {
    Book top = r.data.books.get(0);
    int girls = 0;
    for (Book b : r.data.books)
    {
      if (b.recommends > top.recommends)
        top = b;
      if (r.data.category(b.categoryId).site == 2)
        girls++;
    }
    int splash = r.data.splashBookId;
    return ok().put("BeginnersGuide_Enable", 1)
        .put("NoticeSiteType", new JSONObject().put("Title", "女生偏好").put("Msg", "女生站共有" + girls + "部作品，设为女生偏好后书城先显示女生作品。"))
        .put("MActiveCode20131223", new JSONObject().put("Type", r.data.activeCodes.isEmpty() ? 0 : 2))
        .put("Splash", new JSONObject().put("Enable", splash != 0 ? 1 : 0).put("ShowTime", 3)
            .put("ADImage", splash != 0 ? "http://image.reader.example/books/" + splash + "/" + splash + ".jpg" : null))
        .put("RPNoticeBar", new JSONObject().put("BookTitle", top.name).put("Description", top.intro).put("BookId", top.id));
  }

  /** Sign-in stand-in: the data set's accounts and passwords; hands back the token the app stores. */
  static Object login(Request r) throws JSONException
  {
    User u = r.data.userByAccount(r.param("account", ""));
    if (u == null || !u.password.equals(r.param("password")))
      return fail(-1, "账号或密码错误");
    return ok().put("Data", userJson(u).put("Token", u.token));
  }

  /** The user JSON the app keeps as SettingUserToken. */
  public static JSONObject userJson(User u) throws JSONException
  {
    return new JSONObject().put("UserId", u.id).put("NickName", u.nickName).put("VipLevel", 0).put("UserKey", u.userKey);
  }

  static final int VIP_PRICE = 2000;

  static Object vipUpgrade(Request r) throws JSONException
  {
    User u = r.user();
    if (u == null)
      return fail(-2, "未登录");
    if (!"u".equals(r.param("a")))
      return ok().put("Message", "升级VIP需要" + VIP_PRICE + "点，您的余额为" + u.balance + "点").put("Price", VIP_PRICE).put("Balance", u.balance);
    return u.paid ? ok().put("Message", "升级成功") : notEnoughBalance(u, VIP_PRICE);
  }

  /** SMS charge: lists the amounts and gives the SMS to send; no SMS ever credits the account. */
  static Object trade(Request r) throws JSONException
  {
    if ("c".equals(r.param("a")))
    {
      User u = r.user();
      return ok().put("Description", "发送短信充值，到账以运营商为准").put("To", "10660000")
          .put("Content", "CZ" + r.param("serviceId", "0") + "#" + (u == null ? 0 : u.id));
    }
    JSONArray data = new JSONArray();
    int[] amounts = { 200, 500, 1000 };
    for (int i = 0; i < amounts.length; i++)
      data.put(new JSONObject().put("ServiceId", i + 1).put("Amount", amounts[i]).put("Display", amounts[i] / 100 + "元=" + amounts[i] + "点"));
    return ok().put("Tips", "<p>短信充值，1元=100点</p>").put("Data", data);
  }

  /** A plain cover picture, its colour taken from the book id. */
  static Object cover(Book b) throws Exception
  {
    if (b == null)
      return null;
    BufferedImage image = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
    int rgb = Color.HSBtoRGB((b.id % 7) / 7f, 0.5f, 0.8f);
    for (int y = 0; y < 80; y++)
      for (int x = 0; x < 60; x++)
        image.setRGB(x, y, rgb);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(image, "png", out);
    return out.toByteArray();
  }
}
