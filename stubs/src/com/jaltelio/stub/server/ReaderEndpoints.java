package com.jaltelio.stub.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Book-server stand-in: the reader's own URLs. Praising a chapter ("赞"), the chapter's praise
 * ranking, the user's auto-subscribed books; the praises are kept per data set (a fresh one per test server), oldest first.
 */
public final class ReaderEndpoints
{
  /** data set -> praises, each {bookId, chapterId, user nick name} */
  private static final Map<DataSet, List<Object[]>> PRAISES = new WeakHashMap<DataSet, List<Object[]>>();

  public static void register(BookServer s)
  {
    s.on("/BookStoreAPI/PraiseChapter.ashx", r -> praise(r));
    s.on("/BookStoreAPI/GetPraiseChapterInfo.ashx", r -> praiseInfo(r));
    s.on("/Client/IGetAutoBuyBooks.aspx", r -> autoBuyBooks(r));
  }

  /** The signed-in user's auto-subscribed books: {Result, Data:[{BookId, BookName}]}; -2 for a guest. */
  static Object autoBuyBooks(Request r) throws Exception
  {
    DataSet.User user = r.user();
    if (user == null)
      return NetEndpoints.fail(-2, "\u8bf7\u5148\u767b\u5f55");
    JSONArray data = new JSONArray();
    for (Integer id : user.autoBuy)
      if (r.data.book(id) != null)
        data.put(new JSONObject().put("BookId", id).put("BookName", r.data.book(id).name));
    return NetEndpoints.ok().put("Data", data);
  }

  private static List<Object[]> praises(DataSet data)
  {
    List<Object[]> list = PRAISES.get(data);
    if (list == null)
    {
      list = new ArrayList<Object[]>();
      PRAISES.put(data, list);
    }
    return list;
  }

  static Object praise(Request r) throws Exception
  {
    DataSet.User user = r.user();
    int bookId = r.intParam("bid", 0);
    int chapterId = r.intParam("cid", 0);
    if (user == null)
      return NetEndpoints.fail(-2, "\u8bf7\u5148\u767b\u5f55");
    if (r.data.book(bookId) == null || r.data.book(bookId).chapter(chapterId) == null)
      return NetEndpoints.fail(-1, "\u7ae0\u8282\u4e0d\u5b58\u5728");
    List<Object[]> list = praises(r.data);
    for (Object[] p : list)
      if ((Integer) p[0] == bookId && (Integer) p[1] == chapterId && p[2].equals(user.nickName))
        return NetEndpoints.fail(-3, "\u6b64\u7ae0\u8282\u5df2\u8d5e\u8fc7");
    list.add(new Object[] { bookId, chapterId, user.nickName });
    return NetEndpoints.ok();
  }

  static Object praiseInfo(Request r) throws Exception
  {
    int bookId = r.intParam("bid", 0);
    int chapterId = r.intParam("cid", 0);
    int chapterCount = 0;
    int bookCount = 0;
    List<String> users = new ArrayList<String>();
    for (Object[] p : praises(r.data))
    {
      if ((Integer) p[0] != bookId)
        continue;
      bookCount++;
      if ((Integer) p[1] == chapterId)
      {
        chapterCount++;
        users.add((String) p[2]);
      }
    }
    JSONArray top = new JSONArray();
    if (!users.isEmpty())
    {
      top.put(new JSONObject().put("UserName", users.get(0)));
      top.put(new JSONObject().put("UserName", users.get(users.size() - 1)));
    }
    JSONObject data = new JSONObject().put("ChapterTotalgreat", String.valueOf(chapterCount))
        .put("Booktotalgreat", String.valueOf(bookCount)).put("UserGreatInfos", top);
    return NetEndpoints.ok().put("Data", data);
  }
}
