package com.jaltelio.stub.server;

import com.jaltelio.stub.server.DataSet.Book;
import com.jaltelio.stub.server.DataSet.Category;
import com.jaltelio.stub.server.DataSet.Channel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The book store's URLs on the book-server stand-in: recommend page, channels, rankings, finished
 * books, site-type store, topics and the paged, filtered book lists, all computed from the data set.
 * Site type (sid/sId) 0 = male categories, 1 = female. Lists are paged by pageIndex, PAGE books a page.
 */
public final class StoreEndpoints
{
  static final int PAGE = 3;
  /** rankings: TopId = index + 1 */
  static final String[] RANKS = { "点击榜", "推荐榜", "收藏榜", "月票榜", "字数榜", "更新榜" };
  static final String[] RANK_KEYS = { "clicks", "recommends", "favorites", "monthTickets", "words", "update" };
  /** sort keys of the recommend groups 1-3 */
  static final String[] GROUP_KEYS = { null, "recommends", "clicks", "update" };
  /** topics (GetVouchSpeciaContent sid = index + 1) */
  static final String[] TOPICS = { "完本精选", "连载热门", "月票风云", "收藏最多" };

  public static void register(BookServer s)
  {
    s.on("/BookStoreAPIV2/GetStackData.ashx", r -> stack(r));
    s.on("/BookStoreAPI/GetRecommendDetail.ashx", r -> list(r, group(r.data, r.intParam("GroupId", 0), r.intParam("ChannelId", 0))));
    s.on("/BookStoreAPI/GetVouchSpeciaContent.ashx", r -> list(r, topic(r.data, r.intParam("sid", 0))));
    s.on("/BookStoreAPIV2/GetChannelList.ashx", r -> channels(r));
    s.on("/BookStoreAPIV2/GetTopBooksList.ashx", r -> rankings(r));
    s.on("/BookStoreAPI/GetTopBooks.ashx", r -> ranking(r));
    s.on("/BookStoreAPI/GetFinishDataV3.ashx", r -> finished(r));
    s.on("/BookStoreAPIV2/GetChildBookChannel.ashx", r -> childChannel(r));
    s.on("/BookStoreAPIV2/GetBookChannel.ashx", r -> list(r, filter(r)));
  }

  static long updated(Book b)
  {
    long t = 0;
    for (DataSet.Chapter c : b.chapters)
      t = Math.max(t, c.time);
    return t;
  }

  static long value(Book b, String key)
  {
    if (key.equals("clicks")) return b.clicks;
    if (key.equals("recommends")) return b.recommends;
    if (key.equals("favorites")) return b.favorites;
    if (key.equals("monthTickets")) return b.monthTickets;
    if (key.equals("words")) return b.words();
    return updated(b);
  }

  /** The books sorted by key, highest first. */
  static List<Book> sorted(List<Book> books, final String key)
  {
    List<Book> list = new ArrayList<Book>(books);
    Collections.sort(list, new Comparator<Book>() {
      public int compare(Book a, Book b)
      {
        return Long.compare(value(b, key), value(a, key));
      }
    });
    return list;
  }

  static boolean finished(Book b)
  {
    return b.status.contains("完本");
  }

  /** Books of categories of the site type (0 male, 1 female); a negative site type means all. */
  static List<Book> site(DataSet d, int siteType)
  {
    List<Book> list = new ArrayList<Book>();
    for (Book b : d.books)
      if (siteType < 0 || d.category(b.categoryId).site == siteType + 1)
        list.add(b);
    return list;
  }

  static List<Book> top(List<Book> books, String key, int n)
  {
    List<Book> list = sorted(books, key);
    return list.subList(0, Math.min(n, list.size()));
  }

  /** Recommend groups: 1 editors (recommends), 2 hot (clicks), 3 new (update), 11-13 finished, 129 + category. */
  static String groupName(int g)
  {
    switch (g)
    {
    case 1: return "主编推荐";
    case 2: return "热门点击";
    case 3: return "最近更新";
    case 11: return "经典完本";
    case 12: return "最新完本";
    case 13: return "女生完本";
    default: return "同类作品";
    }
  }

  static List<Book> group(DataSet d, int g, int categoryId)
  {
    List<Book> finished = new ArrayList<Book>();
    for (Book b : d.books)
      if (finished(b) && (g != 13 || d.category(b.categoryId).site == 2))
        finished.add(b);
    switch (g)
    {
    case 1: case 2: case 3: return sorted(d.books, GROUP_KEYS[g]);
    case 11: case 13: return sorted(finished, "favorites");
    case 12: return sorted(finished, "update");
    case 129:
      List<Book> same = new ArrayList<Book>();
      for (Book b : d.books)
        if (b.categoryId == categoryId)
          same.add(b);
      return sorted(same, "clicks");
    default: return new ArrayList<Book>();
    }
  }

  /** Topics 1-4: finished by favorites, serial by clicks, all by month tickets, all by favorites. */
  static List<Book> topic(DataSet d, int id)
  {
    List<Book> list = new ArrayList<Book>();
    for (Book b : d.books)
      if ((id != 1 || finished(b)) && (id != 2 || !finished(b)))
        list.add(b);
    if (id < 1 || id > TOPICS.length)
      return new ArrayList<Book>();
    return sorted(list, id == 2 ? "clicks" : id == 3 ? "monthTickets" : "favorites");
  }

  static String cover(int bookId)
  {
    return "http://image.reader.example/books/" + bookId + "/" + bookId + ".jpg";
  }

  /** One page (pageIndex, from 1) of the books as the list keys, each with its rank value. */
  static Object list(Request r, List<Book> books) throws Exception
  {
    int page = Math.max(1, r.intParam("pageIndex", 1));
    JSONArray data = new JSONArray();
    for (int i = (page - 1) * PAGE; i < books.size() && i < page * PAGE; i++)
      data.put(NetEndpoints.bookJson(r.data, books.get(i)));
    return NetEndpoints.ok().put("Data", data);
  }

  /** A grouped-list row of the recommend pages. */
  static JSONObject item(DataSet d, Book b, int g) throws Exception
  {
    return new JSONObject().put("BookId", b.id).put("BookName", b.name).put("Description", b.intro).put("GroupId", g)
        .put("GroupName", groupName(g)).put("OrderIdEx", 1).put("IsShowCover", 1).put("CategoryName", d.category(b.categoryId).name)
        .put("AuthorName", b.author).put("From", "").put("EnableBookUnitBuy", NetEndpoints.bookJson(d, b).optInt("EnableBookUnitBuy"))
        .put("EnableBookUnitLease", 0);
  }

  static JSONObject banner(Book b) throws Exception
  {
    return new JSONObject().put("BookId", b.id).put("BookName", b.name).put("Description", b.intro).put("AuthorName", b.author)
        .put("BookStatus", b.status);
  }

  static Object stack(Request r) throws Exception
  {
    DataSet d = r.data;
    int siteType = r.intParam("sid", 0);
    List<Book> books = site(d, siteType);
    JSONArray covers = new JSONArray();
    for (Book b : top(books, "recommends", 3))
      covers.put(banner(b));
    List<Book> topicBooks = topic(d, 1);
    covers.put(new JSONObject().put("BookId", -1).put("BookName", TOPICS[0]).put("Description", topicBooks.size() + "部完本作品")
        .put("AuthorName", "").put("BookStatus", topicBooks.isEmpty() ? "" : cover(topicBooks.get(0).id)));
    JSONArray groups = new JSONArray();
    for (int g = 1; g <= 3; g++)
      for (Book b : top(books, GROUP_KEYS[g], 3))
        groups.put(item(d, b, g));
    JSONArray categories = new JSONArray();
    for (Category c : d.categories)
      if (c.site == siteType + 1)
        categories.put(new JSONObject().put("Key", c.name).put("Value", String.valueOf(c.id)));
    JSONArray tags = new JSONArray();
    List<String> labels = new ArrayList<String>();
    for (Book b : sorted(d.books, "clicks"))
    {
      Category c = d.category(b.categoryId);
      if (c != null && !labels.contains(c.name) && labels.add(c.name))
        tags.put(new JSONObject().put("Label", c.name));
    }
    return NetEndpoints.ok().put("Data", new JSONObject().put("CoverBookList", covers).put("RecommendList", groups)
        .put("CategoryList", categories).put("SearchTops", tags));
  }

  static Object channels(Request r) throws Exception
  {
    DataSet d = r.data;
    int siteType = r.intParam("sid", 0);
    JSONArray covers = new JSONArray();
    for (Book b : top(site(d, siteType), "monthTickets", 3))
      covers.put(banner(b));
    JSONArray groups = new JSONArray();
    List<Channel> order = new ArrayList<Channel>(d.channels);
    if (siteType == 1)
      Collections.reverse(order);
    for (Channel ch : order)
    {
      JSONArray cats = new JSONArray();
      for (int id : ch.categoryIds)
      {
        int count = 0;
        for (Book b : d.books)
          if (b.categoryId == id)
            count++;
        cats.put(new JSONObject().put("CategoryId", id).put("CategoryName", d.category(id).name).put("CategoryDataCount", count)
            .put("IsYuncheng", 0));
      }
      groups.put(new JSONObject().put("GroupName", ch.name).put("CategoryList", cats));
    }
    return NetEndpoints.ok().put("Data", new JSONObject().put("CoverBookList", covers).put("GroupList", groups));
  }

  static Object rankings(Request r) throws Exception
  {
    List<Book> books = site(r.data, r.intParam("sId", 0));
    JSONArray group1 = new JSONArray();
    for (int t = 0; t < 3; t++)
    {
      JSONArray data = new JSONArray();
      for (Book b : top(books, RANK_KEYS[t], 4))
        data.put(new JSONObject().put("BookName", b.name).put("Value", value(b, RANK_KEYS[t])));
      group1.put(new JSONObject().put("TopId", t + 1).put("Name", RANKS[t]).put("Data", data));
    }
    JSONArray group2 = new JSONArray();
    for (int g = 0; g < 2; g++)
    {
      JSONArray data = new JSONArray();
      for (int t = g * 3; t < g * 3 + 3; t++)
        data.put(new JSONObject().put("TopId", t + 1).put("Name", RANKS[t]));
      group2.put(new JSONObject().put("Name", g == 0 ? "人气榜单" : "实力榜单").put("Data", data));
    }
    return new JSONObject().put("Result", 0).put("Message", "").put("Group1", group1).put("Group2", group2);
  }

  static Object ranking(Request r) throws Exception
  {
    int t = r.intParam("TopId", 0) - 1;
    if (t < 0 || t >= RANKS.length)
      return NetEndpoints.fail(-1, "没有这个榜单");
    List<Book> books = sorted(r.data.books, RANK_KEYS[t]);
    JSONObject page = (JSONObject) list(r, books);
    JSONArray data = page.getJSONArray("Data");
    for (int i = 0; i < data.length(); i++)
    {
      Book b = r.data.book(data.getJSONObject(i).getInt("BookId"));
      data.getJSONObject(i).put("ExtraName", RANKS[t].substring(0, 2) + "：").put("ExtraValue",
          t == 5 ? DataSet.formatTime(updated(b)) : String.valueOf(value(b, RANK_KEYS[t])));
    }
    return page;
  }

  static Object finished(Request r) throws Exception
  {
    DataSet d = r.data;
    int key = r.intParam("siteId", 0);
    JSONArray index = new JSONArray();
    for (int k = 0; k < 3; k++)
      index.put(new JSONObject().put("Key", k).put("Value", groupName(11 + k)));
    JSONArray list = new JSONArray();
    if (key >= 0 && key < 3)
      for (Book b : group(d, 11 + key, 0))
        list.put(item(d, b, 11 + key));
    JSONArray topics = new JSONArray();
    for (int t = 1; t <= TOPICS.length; t++)
    {
      List<Book> books = topic(d, t);
      topics.put(new JSONObject().put("Id", t).put("Name", TOPICS[t - 1]).put("Description", books.size() + "部作品")
          .put("ImageUrl", books.isEmpty() ? "" : cover(books.get(0).id)));
    }
    return NetEndpoints.ok().put("Data", new JSONObject().put("RecommendIndex", index).put("RecommendList", list)
        .put("CoverVouchSpeciaList", topics));
  }

  /** ccId 0 male / 1 female / 2 all; tId 0 = the whole channel, else one category. TabList names the tabs. */
  static Object childChannel(Request r) throws Exception
  {
    DataSet d = r.data;
    int cc = r.intParam("ccId", 0);
    int tab = r.intParam("tId", 0);
    Channel channel = cc < d.channels.size() ? d.channels.get(cc) : null;
    JSONArray tabs = new JSONArray().put(new JSONObject().put("TabId", 0).put("Name", "精选"));
    for (Category c : d.categories)
      if (channel == null || channel.categoryIds.contains(c.id))
        tabs.put(new JSONObject().put("TabId", c.id).put("Name", c.name));
    List<Book> books = new ArrayList<Book>();
    for (Book b : d.books)
      if (tab != 0 ? b.categoryId == tab : channel == null || channel.categoryIds.contains(b.categoryId))
        books.add(b);
    JSONArray groups = new JSONArray();
    for (int g = 2; g <= 3; g++)
      for (Book b : top(books, GROUP_KEYS[g], 3))
        groups.put(item(d, b, g));
    JSONArray banners = new JSONArray();
    for (Book b : top(books, "recommends", 3))
      banners.put(banner(b));
    return NetEndpoints.ok().put("CoverBookList", groups).put("RecommendList", banners).put("TabList", tabs);
  }

  static boolean within(long time, int days)
  {
    return days < 0 || System.currentTimeMillis() - time <= days * 86400000L;
  }

  static boolean vip(Book b)
  {
    return b.last(true) != null;
  }

  /** 1 新书上传 .. 4 接近尾声 by chapters written, 5 已经完本. */
  static int stage(Book b)
  {
    return finished(b) ? 5 : Math.max(1, Math.min(4, b.chapters.size() / 2));
  }

  static int vipUnits(Book b)
  {
    int n = 0;
    for (DataSet.Volume v : b.volumes)
      if (v.vip)
        n++;
    return n;
  }

  /** Words bounds in 万: size (1-5) of the bookstore filter, words (1-4) of the finished-books filter. */
  static boolean inRange(int words, int[] bounds, int k)
  {
    return k < 1 || k > bounds.length - 1 || (words >= bounds[k - 1] * 10000 && words < bounds[k] * 10000);
  }

  static final int[] SIZE = { 0, 30, 50, 100, 200, Integer.MAX_VALUE / 10000 };
  static final int[] WORDS = { 0, 50, 100, 200, Integer.MAX_VALUE / 10000 };

  /** GetBookChannel: cId (category, <= 0 all) and the conditions of FilterActivity / AllFinishedBookActivity. */
  static List<Book> filter(Request r)
  {
    DataSet d = r.data;
    int cId = r.intParam("cId", -1);
    int category = r.intParam("category", -1);
    int action = r.intParam("action", -1);
    String[] other = r.param("other", "-1a-1a-1").split("a");
    int vipWanted = other.length > 0 ? Integer.parseInt(other[0]) : -1;
    int boutique = other.length > 1 ? Integer.parseInt(other[1]) : -1;
    int status = r.intParam("status", 0);
    int ftype = r.intParam("ftype", -1);
    int days = Math.max(r.intParam("update", -1), r.intParam("range", -1));
    int unit = r.intParam("unit", -1);
    List<Book> list = new ArrayList<Book>();
    for (Book b : d.books)
    {
      boolean ok = (cId <= 0 || b.categoryId == cId) && (category < 0 || b.categoryId == category)
          && inRange(b.words(), SIZE, r.intParam("size", 6)) && inRange(b.words(), WORDS, r.intParam("words", -1))
          && (action < 0 || stage(b) == action) && within(updated(b), days)
          && (vipWanted < 0 || vip(b) == (vipWanted == 1)) && (ftype < 0 || vip(b) == (ftype == 1))
          && (boutique < 0 || (b.favorites >= 5000) == (boutique == 1))
          && (status == 0 || finished(b) == (status == 2))
          && (unit < 0 || (unit == 1 ? vipUnits(b) == 1 : unit == 2 ? vipUnits(b) >= 2 && vipUnits(b) <= 5 : vipUnits(b) > 5));
      if (ok)
        list.add(b);
    }
    String key = "update";
    String[] sorts = { null, "clicks", "recommends", "favorites", "update", "words" };
    String[] orders = { null, "clicks", "update", "words" };
    int sort = r.intParam("sort", -1);
    int order = r.intParam("ordertype", -1);
    if (sort > 0 && sort < sorts.length)
      key = sorts[sort];
    if (order > 0 && order < orders.length)
      key = orders[order];
    return sorted(list, key);
  }
}
