package com.jaltelio.stub.server;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import com.jaltelio.stub.server.DataSet.Book;
import com.jaltelio.stub.server.DataSet.User;

/**
 * Book-server stand-in: the interaction page's URLs (urge "cg", donate "ds", rate "pj", monthly
 * ticket "yp", pink ticket "tj"). A user earns one ticket of each kind per 5 VIP chapters bought;
 * coins go through the billing stand-in (refused unless a test made the user paid). Votes are
 * kept per data set, dated by the server clock; the vote record lists them newest first.
 */
public final class InteractEndpoints
{
  static final int[] CG_COINS = { 100, 500, 1000, 5000 };
  static final int[] PJ_COINS = { 100, 200, 500, 1000, 2000 };

  static final class Vote
  {
    long userId;
    String nickName;
    int bookId;
    String action;
    int count;
    long time;
    String msg;
  }

  private static final Map<DataSet, List<Vote>> VOTES = new WeakHashMap<DataSet, List<Vote>>();

  public static void register(BookServer s)
  {
    s.on("/Interaction/GetInteractData.ashx", r -> data(r));
    s.on("/Interaction/DoInteraction.ashx", r -> submit(r));
    s.on("/BookStoreAPI/GetVoteLog.ashx", r -> voteLog(r));
  }

  static List<Vote> votes(DataSet data)
  {
    List<Vote> v = VOTES.get(data);
    if (v == null)
      VOTES.put(data, v = new ArrayList<Vote>());
    return v;
  }

  static boolean sameMonth(long a, long b, boolean day)
  {
    Calendar x = Calendar.getInstance(TimeZone.getTimeZone("UTC")), y = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    x.setTimeInMillis(a);
    y.setTimeInMillis(b);
    return x.get(Calendar.YEAR) == y.get(Calendar.YEAR) && x.get(Calendar.MONTH) == y.get(Calendar.MONTH)
        && (!day || x.get(Calendar.DAY_OF_MONTH) == y.get(Calendar.DAY_OF_MONTH));
  }

  /** Tickets of this kind cast this month (userId 0 any user, bookId 0 any book; day: today only). */
  static int cast(DataSet data, long userId, int bookId, String action, boolean day)
  {
    int n = 0;
    long now = System.currentTimeMillis();
    for (Vote v : votes(data))
      if (v.action.equals(action) && (userId == 0 || v.userId == userId) && (bookId == 0 || v.bookId == bookId) && sameMonth(v.time, now, day))
        n += v.count;
    return n;
  }

  static int tickets(DataSet data, User u, String action)
  {
    int bought = 0;
    for (Set<Integer> ids : u.bought.values())
      bought += ids.size();
    return Math.max(0, bought / 5 - cast(data, u.id, 0, action, false));
  }

  static int monthCount(DataSet data, Book b, String action)
  {
    return ("yp".equals(action) ? b.monthTickets : 0) + cast(data, 0, b.id, action, false);
  }

  static JSONObject ticketJson(DataSet data, User u, Book b, String action) throws Exception
  {
    int month = monthCount(data, b, action), rank = 1, above = Integer.MAX_VALUE;
    for (Book o : data.books)
    {
      int m = monthCount(data, o, action);
      if (m > month)
      {
        rank++;
        above = Math.min(above, m);
      }
    }
    return new JSONObject().put("ticketAvailable", tickets(data, u, action)).put("hadVoteCount", cast(data, u.id, b.id, action, false))
        .put("Rank", rank).put("MonthCount", month).put("TodayCount", cast(data, 0, b.id, action, true))
        .put("Differ", rank == 1 ? "null" : "\u4e0e\u4e0a\u4e00\u540d\u76f8\u5dee" + (above - month) + "\u7968");
  }

  /** UserType 1 VIP (a paid user), 2 registered; both may vote when they hold tickets. */
  static Object data(Request r) throws Exception
  {
    User u = r.user();
    if (u == null)
      return NetEndpoints.fail(-2, "\u8bf7\u5148\u767b\u5f55");
    Book b = r.data.book(r.intParam("BookId", 0));
    if (b == null)
      return NetEndpoints.fail(-3, "\u6ca1\u6709\u8fd9\u672c\u4e66");
    return NetEndpoints.ok().put("NickName", u.nickName).put("UserType", u.paid ? 1 : 2).put("BookName", b.name)
        .put("AuthorName", b.author).put("BookStatus", b.status)
        .put("CuiGeng", new JSONObject().put("ticketAvailable", tickets(r.data, u, "cg")).put("balance", u.balance))
        .put("DaShang", new JSONObject().put("balance", u.balance))
        .put("PingJia", new JSONObject().put("ticketAvailable", tickets(r.data, u, "pj")).put("balance", u.balance))
        .put("YuePiao", ticketJson(r.data, u, b, "yp")).put("FenHongPiao", ticketJson(r.data, u, b, "tj"));
  }

  /** Action, Count (tickets; ds: coins), Amount (pj coin option), Coins (cg coin option), Message. */
  static Object submit(Request r) throws Exception
  {
    User u = r.user();
    if (u == null)
      return NetEndpoints.fail(-2, "\u8bf7\u5148\u767b\u5f55");
    Book b = r.data.book(r.intParam("BookId", 0));
    if (b == null)
      return NetEndpoints.fail(-3, "\u6ca1\u6709\u8fd9\u672c\u4e66");
    String action = r.param("Action", "");
    int count = r.intParam("Count", 0), amount = r.intParam("Amount", 0), coins = r.intParam("Coins", 0), tickets = count, price = 0;
    if ("ds".equals(action))
    {
      price = count;
      tickets = 0;
    }
    else if ("cg".equals(action) && coins >= 1 && coins <= CG_COINS.length)
      price = CG_COINS[coins - 1];
    else if ("pj".equals(action) && amount >= 1 && amount <= PJ_COINS.length)
      price = PJ_COINS[amount - 1];
    else if (!"cg".equals(action) && !"pj".equals(action) && !"yp".equals(action) && !"tj".equals(action))
      return NetEndpoints.fail(-4, "\u672a\u77e5\u7684\u4e92\u52a8");
    if (price <= 0 && tickets <= 0)
      return NetEndpoints.fail(-4, "\u8bf7\u9009\u62e9\u6570\u989d");
    if (tickets > tickets(r.data, u, action))
      return NetEndpoints.fail(-1, "\u7968\u6570\u4e0d\u8db3");
    if (("yp".equals(action) || "tj".equals(action)) && cast(r.data, u.id, b.id, action, false) + tickets > 5)
      return NetEndpoints.fail(-5, "\u672c\u6708\u5df2\u62955\u5f20");
    if (price > 0 && !u.paid)
      return NetEndpoints.notEnoughBalance(u, price);
    Vote v = new Vote();
    v.userId = u.id;
    v.nickName = u.nickName;
    v.bookId = b.id;
    v.action = action;
    v.count = "ds".equals(action) ? price : tickets;
    v.time = System.currentTimeMillis();
    String msg = r.param("Message", "");
    v.msg = msg.length() > 0 ? msg : ("ds".equals(action) ? "\u6253\u8d4f\u4e86" + price : "\u6295\u4e86" + tickets + "\u5f20\u7968");
    votes(r.data).add(0, v);
    return NetEndpoints.ok().put("Message", "\u63d0\u4ea4\u6210\u529f");
  }

  /** The book's records of one action (ds donations, yp monthly tickets), newest first. */
  static Object voteLog(Request r) throws Exception
  {
    JSONArray list = new JSONArray();
    String action = r.param("action", "");
    for (Vote v : votes(r.data))
      if (v.bookId == r.intParam("bookId", 0) && v.action.equals(action))
        list.put(new JSONObject().put("NickName", v.nickName).put("Time", String.valueOf(v.time)).put("Msg", v.msg));
    return NetEndpoints.ok().put("Data", list);
  }
}
