package com.jaltelio.stub.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import com.jaltelio.stub.server.DataSet.Book;
import com.jaltelio.stub.server.DataSet.User;

/**
 * Book-server stand-in: the book detail page's URLs. The intro (with the page views it counts),
 * the "also read" and author lists, and each book's forum: comments, posting, poll votes. Views
 * and forums are kept per data set (a fresh one per test server); every book's forum starts
 * with its author's poll. The data set keeps no dated recommendations: VoteMonth/VoteWeek are 0.
 */
public final class DetailEndpoints
{
  static final int PAGE = 10;
  static final long DAY = 24L * 3600 * 1000;

  static final class Post
  {
    int id;
    int bookId;
    String userName;
    String title;
    String content;
    long time;
    String[] options;
    int[] counts;
    List<Long> voters = new ArrayList<Long>();
  }

  static final class State
  {
    Map<Integer, List<Long>> views = new HashMap<Integer, List<Long>>();
    List<Post> posts = new ArrayList<Post>();
    int nextId = 1;
  }

  private static final Map<DataSet, State> STATES = new WeakHashMap<DataSet, State>();

  public static void register(BookServer s)
  {
    s.on("/BookStoreAPI/GetBookIntro.ashx", r -> intro(r));
    s.on("/BookStoreAPI/GetRelatedBooks.ashx", r -> related(r));
    s.on("/BookStoreAPI/GetAuthorBooks.ashx", r -> authorBooks(r));
    s.on("/BookStoreAPI/GetBookForum.ashx", r -> forum(r));
    s.on("/BookStoreAPI/AddBookForum.ashx", r -> addPost(r));
    s.on("/BookStoreAPI/VoteBookForum.ashx", r -> vote(r));
  }

  static State state(DataSet data)
  {
    State st = STATES.get(data);
    if (st == null)
    {
      st = new State();
      for (Book b : data.books)
      {
        Post p = new Post();
        p.id = st.nextId++;
        p.bookId = b.id;
        p.userName = b.author;
        p.title = "\u300a" + b.name + "\u300b\u8bfb\u8005\u6295\u7968";
        p.content = "\u4f60\u6700\u559c\u6b22\u300a" + b.name + "\u300b\u7684\u54ea\u4e00\u90e8\u5206\uff1f";
        p.time = b.updateTime;
        p.options = new String[b.volumes.size()];
        for (int i = 0; i < p.options.length; i++)
          p.options[i] = b.volumes.get(i).name;
        p.counts = new int[p.options.length];
        st.posts.add(p);
      }
      STATES.put(data, st);
    }
    return st;
  }

  /** {Result, Data: the book's list keys, chapters and volumes + the detail page's (counts, tags, units)}; -1 unknown book. */
  static Object intro(Request r) throws Exception
  {
    Book b = r.data.book(r.intParam("BookId", 0));
    if (b == null)
      return NetEndpoints.fail(-1, "\u4e66\u7c4d\u4e0d\u5b58\u5728");
    List<Long> views = state(r.data).views.get(b.id);
    if (views == null)
      state(r.data).views.put(b.id, views = new ArrayList<Long>());
    long now = System.currentTimeMillis();
    views.add(now);
    int week = 0, month = 0;
    for (long t : views)
    {
      if (now - t < 7 * DAY)
        week++;
      if (now - t < 30 * DAY)
        month++;
    }
    DataSet.Category category = r.data.category(b.categoryId);
    JSONObject json = NetEndpoints.contents(NetEndpoints.bookJson(r.data, b), b, 0);
    json.put("SubCategoryName", category.name).put("ImageStatus", 1).put("IsVip", b.last(true) == null ? 0 : 1)
        .put("WordsCnt", b.words()).put("ClickAll", b.clicks + views.size()).put("ClickMonth", month).put("ClickWeek", week)
        .put("VoteAll", b.recommends).put("VoteMonth", 0).put("VoteWeek", 0)
        .put("IsCanDaShang", "\u7b7e\u7ea6".equals(json.optString("SignStatus")) ? 1 : 0).put("FreeType", category.site == 2 ? 0 : 1)
        .put("UnitCount", b.volumes.size())
        .put("YinXiang", new JSONObject().put("LabelList", new JSONArray())
            .put("DefaultLabel", new JSONArray().put(category.name).put(b.status)));
    return NetEndpoints.ok().put("Data", json);
  }

  /** Books on the shelves of the users who keep this one, most shared first, then the rest of its category by clicks. */
  static Object related(Request r) throws Exception
  {
    final int bookId = r.intParam("BookId", 0);
    final Map<Integer, Integer> score = new HashMap<Integer, Integer>();
    for (User u : r.data.users)
      if (u.shelf.containsKey(bookId))
        for (Integer id : u.shelf.keySet())
          if (id != bookId)
            score.put(id, (score.containsKey(id) ? score.get(id) : 0) + 1000000);
    Book self = r.data.book(bookId);
    for (Book b : r.data.books)
      if (self != null && b.id != bookId && b.categoryId == self.categoryId)
        score.put(b.id, (score.containsKey(b.id) ? score.get(b.id) : 0) + b.clicks);
    List<Integer> ids = new ArrayList<Integer>(score.keySet());
    Collections.sort(ids, (a, c) -> score.get(c) - score.get(a));
    return list(r, ids);
  }

  /** The author's other books. */
  static Object authorBooks(Request r) throws Exception
  {
    Book self = r.data.book(r.intParam("BookId", 0));
    List<Integer> ids = new ArrayList<Integer>();
    for (Book b : r.data.books)
      if (self != null && b != self && b.author.equals(self.author))
        ids.add(b.id);
    return list(r, ids);
  }

  static Object list(Request r, List<Integer> ids) throws Exception
  {
    JSONArray data = new JSONArray();
    for (Integer id : ids)
      data.put(NetEndpoints.bookJson(r.data, r.data.book(id)));
    return NetEndpoints.ok().put("Count", data.length()).put("Data", data);
  }

  /** Page PageIndex (10 a page, newest first) of the book's forum: {Result, Count, Data[{Id, UserName, Title, Content, PostTime, Options[{Text, Count}], isVote}]}. */
  static Object forum(Request r) throws Exception
  {
    int bookId = r.intParam("BookId", 0);
    int page = Math.max(1, r.intParam("PageIndex", 1));
    User user = r.user();
    List<Post> posts = new ArrayList<Post>();
    for (Post p : state(r.data).posts)
      if (p.bookId == bookId)
        posts.add(0, p);
    JSONArray data = new JSONArray();
    for (int i = (page - 1) * PAGE; i < Math.min(posts.size(), page * PAGE); i++)
    {
      Post p = posts.get(i);
      JSONObject json = new JSONObject().put("Id", p.id).put("UserName", p.userName).put("Title", p.title).put("Content", p.content)
          .put("PostTime", p.time);
      if (p.options != null)
      {
        JSONArray options = new JSONArray();
        for (int k = 0; k < p.options.length; k++)
          options.put(new JSONObject().put("Text", p.options[k]).put("Count", p.counts[k]));
        json.put("Options", options).put("isVote", user != null && p.voters.contains(user.id));
      }
      data.put(json);
    }
    return NetEndpoints.ok().put("Count", posts.size()).put("Data", data);
  }

  /** POST BookId, Title, Content: signed-in users only (-2), not empty (-1). */
  static Object addPost(Request r) throws Exception
  {
    User user = r.user();
    if (user == null)
      return NetEndpoints.fail(-2, "\u8bf7\u5148\u767b\u5f55");
    String content = r.param("Content");
    if (r.data.book(r.intParam("BookId", 0)) == null || content == null || content.trim().length() == 0)
      return NetEndpoints.fail(-1, "\u8bc4\u8bba\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a");
    State st = state(r.data);
    Post p = new Post();
    p.id = st.nextId++;
    p.bookId = r.intParam("BookId", 0);
    p.userName = user.nickName;
    p.title = r.param("Title");
    p.content = content;
    p.time = System.currentTimeMillis();
    st.posts.add(p);
    return NetEndpoints.ok().put("Message", "\u53d1\u8868\u6210\u529f");
  }

  /** POST BookId, PostId, Option: one vote per user and poll (-3), signed-in users only (-2). */
  static Object vote(Request r) throws Exception
  {
    User user = r.user();
    if (user == null)
      return NetEndpoints.fail(-2, "\u8bf7\u5148\u767b\u5f55");
    int postId = r.intParam("PostId", 0);
    int option = r.intParam("Option", -1);
    for (Post p : state(r.data).posts)
      if (p.id == postId && p.options != null && option >= 0 && option < p.options.length)
      {
        if (p.voters.contains(user.id))
          return NetEndpoints.fail(-3, "\u5df2\u7ecf\u6295\u8fc7\u7968\u4e86!");
        p.voters.add(user.id);
        p.counts[option]++;
        return NetEndpoints.ok();
      }
    return NetEndpoints.fail(-1, "\u6295\u7968\u4e0d\u5b58\u5728");
  }
}
