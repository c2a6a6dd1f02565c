package com.jaltelio.stub.server;

import com.jaltelio.stub.server.DataSet.Book;
import com.jaltelio.stub.server.DataSet.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The shelf's URLs on the book-server stand-in: the new-user mission "add a book to the shelf"
 * (BookAddTask), "share my shelf" (ShareHelper), the shelf's recommended books (RecommendRequest), and
 * the search screen's hot words and book search (SearchMainActivity).
 */
public final class ShelfEndpoints
{
  public static void register(BookServer s)
  {
    s.on("/api/NewUserMission.ashx", r -> mission(r));
    s.on("/api/ShareBookStore.ashx", r -> share(r));
    s.on("/api/GetRecommendBooks.ashx", r -> recommend(r));
    s.on("/BookStoreAPI/GetSearchTops.ashx", r -> searchTops(r));
    s.on("/api/SearchBooksRmt.ashx", r -> search(r));
  }

  /** Hot words: the book names by clicks, then their authors, then the category names. */
  static Object searchTops(Request r) throws Exception
  {
    List<Book> books = new ArrayList<Book>(r.data.books);
    Collections.sort(books, (a, b) -> b.clicks - a.clicks);
    JSONArray words = new JSONArray();
    for (Book b : books)
      words.put(b.name);
    for (Book b : books)
      words.put(b.author);
    for (DataSet.Category c : r.data.categories)
      words.put(c.name);
    return NetEndpoints.ok().put("Data", words);
  }

  static final int PAGE = 20;
  static final int[] SIZE_LIMITS = { 0, 300000, 500000, 1000000, 2000000, Integer.MAX_VALUE };

  /**
   * Books whose name or author holds key (isTag=1: whose category or intro does), narrowed by the
   * filter's category, size (word bands 1-5), action (5 = finished), update (days) and other (vip
   * flag before the first "a"), ordered by ranker (1 clicks, 2 recommends, 3 update, 4 words,
   * 5 favorites; else names before authors) or the filter's sort; page pageIndex of 20.
   */
  static Object search(Request r) throws Exception
  {
    final String key = r.param("key", "");
    boolean tag = "1".equals(r.param("isTag"));
    int category = r.intParam("category", -1);
    int size = r.intParam("size", 6);
    int action = r.intParam("action", -1);
    int update = r.intParam("update", -1);
    String other = r.param("other", "-1");
    int vip = Integer.parseInt(other.split("a")[0]);
    List<Book> found = new ArrayList<Book>();
    for (Book b : r.data.books)
    {
      DataSet.Category c = r.data.category(b.categoryId);
      boolean match = tag ? (c != null && c.name.contains(key)) || b.intro.contains(key) : b.name.contains(key) || b.author.contains(key);
      if (!match || (category > 0 && b.categoryId != category) || (action == 5 && !"已经完本".equals(b.status)))
        continue;
      if (size >= 1 && size <= 5 && (b.words() < SIZE_LIMITS[size - 1] || b.words() >= SIZE_LIMITS[size]))
        continue;
      if (update > 0 && b.updateTime < System.currentTimeMillis() - update * DataSet.DAY)
        continue;
      if (vip >= 0 && (b.last(true) != null) != (vip == 1))
        continue;
      found.add(b);
    }
    int ranker = r.intParam("ranker", -1);
    if (ranker == -1)
    {
      int sort = r.intParam("sort", -1);
      ranker = sort == 3 ? 5 : sort == 4 ? 3 : sort == 5 ? 4 : sort;
    }
    final int order = ranker;
    Collections.sort(found, (a, b) -> order == 1 ? b.clicks - a.clicks : order == 2 ? b.recommends - a.recommends
        : order == 3 ? Long.compare(b.updateTime, a.updateTime) : order == 4 ? b.words() - a.words()
        : order == 5 ? b.favorites - a.favorites : (b.name.contains(key) ? 1 : 0) - (a.name.contains(key) ? 1 : 0));
    JSONArray data = new JSONArray();
    int start = r.intParam("pageIndex", 0) * PAGE;
    for (int i = start; i < found.size() && i < start + PAGE; i++)
      data.put(NetEndpoints.bookJson(r.data, found.get(i)));
    return NetEndpoints.ok().put("Count", found.size()).put("Data", data);
  }

  /** The three most recommended books not on the signed-in user's shelf, most recommended first. */
  static Object recommend(Request r) throws Exception
  {
    User u = r.user();
    List<Book> books = new ArrayList<Book>();
    for (Book b : r.data.books)
      if (u == null || !u.shelf.containsKey(b.id))
        books.add(b);
    Collections.sort(books, (a, b) -> b.recommends - a.recommends);
    JSONArray data = new JSONArray();
    for (int i = 0; i < books.size() && i < 3; i++)
      data.put(NetEndpoints.bookJson(r.data, books.get(i)));
    return NetEndpoints.ok().put("Data", data);
  }

  /** data: -997 guest or unknown book (not counted), 0 mission done now, -3 done before. */
  static Object mission(Request r) throws Exception
  {
    User u = r.user();
    if (u == null || !"addbook".equals(r.param("action")) || r.data.book(r.intParam("bookId", 0)) == null)
      return new JSONObject().put("data", -997);
    return new JSONObject().put("data", r.data.missionDone.add(u.id) ? 0 : -3);
  }

  /** Result 0 when every id names a book of the data set, -1 otherwise. */
  static Object share(Request r) throws Exception
  {
    String ids = r.param("bookIds", "");
    int count = 0;
    for (String id : ids.split(","))
    {
      if (id.trim().length() == 0)
        continue;
      if (r.data.book(Integer.parseInt(id.trim())) == null)
        return new JSONObject().put("Result", -1);
      count++;
    }
    return new JSONObject().put("Result", count > 0 ? 0 : -1).put("Count", count);
  }
}
