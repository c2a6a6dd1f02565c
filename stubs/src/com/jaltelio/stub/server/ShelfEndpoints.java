package com.jaltelio.stub.server;

import com.jaltelio.stub.server.DataSet.Book;
import com.jaltelio.stub.server.DataSet.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The shelf's URLs on the book-server stand-in: the new-user mission "add a book to the shelf"
 * (BookAddTask), "share my shelf" (ShareHelper) and the shelf's recommended books (RecommendRequest).
 */
public final class ShelfEndpoints
{
  /** users whose add-a-book mission is done */
  static final Set<Long> missionDone = new HashSet<Long>();

  public static void register(BookServer s)
  {
    s.on("/api/NewUserMission.ashx", r -> mission(r));
    s.on("/api/ShareBookStore.ashx", r -> share(r));
    s.on("/api/GetRecommendBooks.ashx", r -> recommend(r));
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
    return new JSONObject().put("data", missionDone.add(u.id) ? 0 : -3);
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
