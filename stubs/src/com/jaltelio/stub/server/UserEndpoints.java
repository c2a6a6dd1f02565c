package com.jaltelio.stub.server;

import com.jaltelio.stub.server.DataSet.Book;
import com.jaltelio.stub.server.DataSet.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user group's URLs of the book-server stand-in: user centre info, sign-in and its calendar
 * and tasks, nickname and avatar, charge and consume records, recommendations, shake, feedback,
 * ads, daily reading, monthly bags (billing: refused unless a test made the user paid), active
 * codes, plugin apps and the game centre. Each server keeps its own per-user state here.
 */
public final class UserEndpoints
{
  static final int PAGE = 20;
  final Map<Long, Set<String>> signDays = new HashMap<Long, Set<String>>();
  final Map<Long, List<JSONObject>> feedback = new HashMap<Long, List<JSONObject>>();
  final Map<Long, JSONObject> bags = new HashMap<Long, JSONObject>();
  final Map<Long, Set<Integer>> playedGames = new HashMap<Long, Set<Integer>>();
  final Set<Long> avatars = new TreeSet<Long>();
  final JSONArray bagTypes = new JSONArray();

  UserEndpoints() throws JSONException
  {
    bagTypes.put(new JSONObject().put("TypeId", 1).put("Name", "10册月租包").put("Price", 500).put("Volumes", 10));
    bagTypes.put(new JSONObject().put("TypeId", 2).put("Name", "30册月租包").put("Price", 1200).put("Volumes", 30));
  }

  static JSONObject gameJson(DataSet.Game g) throws JSONException
  {
    return new JSONObject().put("GameId", g.id).put("GameName", g.name).put("Tag", g.tag).put("Mark", "评分" + g.mark)
        .put("CoverUrl", "http://image.reader.example/games/" + g.id + ".png").put("Url", "http://game.reader.example/play/" + g.id)
        .put("Description", g.name + "，" + g.tag + "类游戏。");
  }

  /** All the data set's games (the front page and the full list). */
  static JSONArray games(DataSet data) throws JSONException
  {
    JSONArray list = new JSONArray();
    for (DataSet.Game g : data.games)
      list.put(gameJson(g));
    return list;
  }

  /** The plugins listed for the screen the app names in Source. */
  static Object plugins(Request r) throws JSONException
  {
    JSONArray data = new JSONArray();
    for (DataSet.Plugin p : r.data.plugins)
      if (p.sources.contains(r.param("Source", "")))
        data.put(new JSONObject().put("Label", p.label).put("ItemId", p.itemId).put("Name", p.name)
            .put("IconUrl", "http://image.reader.example/plugins/" + p.value + ".png").put("Value", p.value)
            .put("DownloadUrl", "http://download.reader.example/plugins/" + p.value + ".apk"));
    return NetEndpoints.ok().put("Data", data);
  }

  public static void register(BookServer s) throws Exception
  {
    final UserEndpoints u = new UserEndpoints();
    s.on("/api/GetUserInfo.ashx", r -> u.userInfo(r));
    s.on("/BookStoreAPI/CheckIn.ashx", r -> u.checkIn(r));
    s.on("/BookStoreAPI/GetSignCalendar.ashx", r -> u.signCalendar(r));
    s.on("/BookStoreAPI/GetTaskList.ashx", r -> r.user() == null ? NetEndpoints.fail(-2, "请先登录") : NetEndpoints.ok().put("TaskList", u.tasks(r)));
    s.on("/BookStoreAPI/ChangeNickName.ashx", r -> u.nickName(r));
    s.on("/api/CheckUploadHeadImage.ashx", r -> r.user() == null ? NetEndpoints.fail(-2, "请先登录") : NetEndpoints.ok());
    s.on("/api/UploadHeadImage.ashx", r -> u.upload(r));
    s.on("/BookStoreAPI/GetChargeLog.ashx", r -> u.chargeLog(r));
    s.on("/BookStoreAPI/GetConsumeLog.ashx", r -> u.consumeLog(r));
    s.on("/BookStoreAPI/GetUserRecommend.ashx", r -> u.recommend(r));
    s.on("/api/ShakeBooks.ashx", r -> u.shake(r));
    s.on("/api/SubmitFeedback.ashx", r -> u.submitFeedback(r));
    s.on("/api/GetFeedbackList.ashx", r -> NetEndpoints.ok().put("Data", new JSONArray(u.list(u.feedback, r.user()))));
    s.on("/Ad/GetAdList.ashx", r -> u.ads(r));
    s.on("/api/GetDailyReading.ashx", r -> u.dailyReading(r));
    s.on("/api/UserBag.ashx", r -> u.bag(r));
    s.on("/api/ActiveCode.ashx", r -> u.activeCode(r));
    s.on("/api/GetPluginList.ashx", r -> plugins(r));
    s.on("/GameArea/GetGameFpageList.ashx", r -> NetEndpoints.ok().put("Data", games(r.data)));
    s.on("/GameArea/GetGameList.ashx", r -> u.gameList(r));
    s.on("/GameArea/GetGameInfo.ashx", r -> u.gameInfo(r));
  }

  static String today()
  {
    return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
  }

  <T> List<T> list(Map<Long, List<T>> map, User user)
  {
    long id = user == null ? 0 : user.id;
    if (!map.containsKey(id))
      map.put(id, new ArrayList<T>());
    return map.get(id);
  }

  Set<String> signs(User user)
  {
    if (!signDays.containsKey(user.id))
      signDays.put(user.id, new TreeSet<String>());
    return signDays.get(user.id);
  }

  /** The daily tasks: 1 sign in today, 2 read a book (the server has a position of the user), 3 keep a book on the shelf. */
  JSONArray tasks(Request r) throws JSONException
  {
    User user = r.user();
    boolean[] done = { signs(user).contains(today()), !user.progress.isEmpty(), !user.shelf.isEmpty() };
    String[] names = { "每日签到", "阅读一本书", "书架加入一本书" };
    JSONArray list = new JSONArray();
    for (int i = 0; i < done.length; i++)
      list.put(new JSONObject().put("TaskType", i + 1).put("Msg1", names[i]).put("Msg2", "奖励" + (i + 1) * 10 + "点")
          .put("Msg3", done[i] ? "已完成" : "未完成").put("Status", done[i] ? 1 : 0));
    return list;
  }

  Object userInfo(Request r) throws JSONException
  {
    User user = r.user();
    if (user == null)
      return NetEndpoints.fail(-1, "未登录").put("Data", new JSONObject().put("TaskInfo", new JSONObject().put("UnFinishCount", 0)));
    JSONArray tasks = tasks(r);
    int unfinished = 0;
    for (int i = 0; i < tasks.length(); i++)
      unfinished += tasks.getJSONObject(i).getInt("Status") == 0 ? 1 : 0;
    JSONObject bag = bags.get(user.id);
    JSONObject data = new JSONObject().put("NickName", user.nickName).put("Balance", user.balance).put("MobileCharge", 0)
        .put("HeadImage", avatars.contains(user.id) ? "/Images/UserImages/100x100/" + user.id + ".jpg" : "/Images/head100x100.gif")
        .put("MonthTicket", 0).put("ticketAvailableMain", 0).put("ticketAvallableMM", 0).put("ticketAvallableWX", 0)
        .put("UserType", user.paid ? 3 : 0).put("UserUnitBag", bag == null ? new JSONObject() : bag)
        .put("CheckInInfo", new JSONObject().put("TodayCheckIn", signs(user).contains(today()) ? 1 : 0))
        .put("TaskInfo", new JSONObject().put("UnFinishCount", unfinished)).put("CheckInRewardList", new JSONArray());
    return NetEndpoints.ok().put("Data", data);
  }

  Object checkIn(Request r) throws JSONException
  {
    User user = r.user();
    if (user == null)
      return NetEndpoints.fail(-2, "请先登录");
    if (!signs(user).add(today()))
      return NetEndpoints.fail(-4, "今天已经签到过了");
    return NetEndpoints.ok().put("Message", "签到成功，本月已签到" + monthSigns(user).length() + "天");
  }

  JSONArray monthSigns(User user)
  {
    JSONArray days = new JSONArray();
    String month = today().substring(0, 8);
    for (String day : signs(user))
      if (day.startsWith(month))
        days.put(day);
    return days;
  }

  Object signCalendar(Request r) throws JSONException
  {
    User user = r.user();
    if (user == null)
      return NetEndpoints.fail(-2, "请先登录");
    JSONArray days = monthSigns(user);
    return NetEndpoints.ok().put("Data", new JSONObject().put("SignedDays", days).put("SignCount", days.length())
        .put("VipLevel", user.paid ? "VIP会员" : "普通会员").put("Authority", user.paid ? "订阅VIP章节" : "阅读免费章节")
        .put("Description", "每日签到可领取奖励").put("TaskList", tasks(r)));
  }

  Object nickName(Request r) throws JSONException
  {
    User user = r.user();
    String name = r.param("NickName", "").trim();
    if (user == null)
      return NetEndpoints.fail(-2, "请先登录");
    if (name.length() == 0 || name.length() > 20)
      return NetEndpoints.fail(-1, "昵称须为1到20个字");
    user.nickName = name;
    return NetEndpoints.ok().put("Message", "昵称修改成功");
  }

  Object upload(Request r) throws JSONException
  {
    User user = r.user();
    if (user == null)
      return NetEndpoints.fail(-2, "请先登录");
    if (r.body == null || r.body.length == 0 || !new String(r.body, java.nio.charset.StandardCharsets.ISO_8859_1).contains("name=\"file\""))
      return NetEndpoints.fail(-1, "没有收到图片");
    avatars.add(user.id);
    return NetEndpoints.ok().put("Message", "头像上传成功");
  }

  /** The user's charge records (none unless a test adds one: the SMS charge never credits an account). */
  Object chargeLog(Request r) throws JSONException
  {
    if (r.user() == null)
      return NetEndpoints.fail(-2, "请先登录");
    JSONArray data = new JSONArray();
    for (DataSet.Charge c : r.user().charges)
      data.put(new JSONObject().put("Time", c.time).put("Amount", c.amount).put("Channel", c.channel));
    return NetEndpoints.ok().put("Data", data);
  }

  /** The user's bought chapters (each at its book's price), newest chapter first, 20 a page. */
  Object consumeLog(Request r) throws JSONException
  {
    User user = r.user();
    if (user == null)
      return NetEndpoints.fail(-2, "请先登录");
    List<JSONObject> all = new ArrayList<JSONObject>();
    for (Map.Entry<Integer, Set<Integer>> e : user.bought.entrySet())
    {
      Book b = r.data.book(e.getKey());
      for (int chapterId : e.getValue())
        all.add(0, new JSONObject().put("Time", b.chapter(chapterId).time).put("BookName", b.name)
            .put("ChapterName", b.chapter(chapterId).name).put("Price", b.price));
    }
    int page = Math.max(1, r.intParam("pageNo", 1));
    JSONArray data = new JSONArray();
    for (int i = (page - 1) * PAGE; i < Math.min(all.size(), page * PAGE); i++)
      data.put(all.get(i));
    return NetEndpoints.ok().put("Data", data);
  }

  /** Books not on the user's shelf, most recommended first. */
  Object recommend(Request r) throws JSONException
  {
    User user = r.user();
    List<Book> books = new ArrayList<Book>(r.data.books);
    books.sort((a, b) -> b.recommends - a.recommends);
    JSONArray data = new JSONArray();
    for (Book b : books)
      if (user == null || !user.shelf.containsKey(b.id))
        data.put(NetEndpoints.bookJson(r.data, b).put("RecommendReason", b.recommends + "人推荐"));
    return NetEndpoints.ok().put("Data", data);
  }

  /** PageSize books from position PageIndex on, going round the data set. */
  Object shake(Request r) throws JSONException
  {
    int size = Math.min(r.intParam("PageSize", 3), r.data.books.size());
    int index = r.intParam("PageIndex", 0);
    JSONArray data = new JSONArray();
    for (int i = 0; i < size; i++)
      data.put(NetEndpoints.bookJson(r.data, r.data.books.get((index + i) % r.data.books.size())));
    return NetEndpoints.ok().put("Data", data);
  }

  Object submitFeedback(Request r) throws JSONException
  {
    String tag = r.param("tag", "");
    if (tag.trim().length() == 0)
      return NetEndpoints.fail(-1, "反馈内容为空");
    list(feedback, r.user()).add(0, new JSONObject().put("Title", r.param("title", "")).put("Content", tag.split("\\|\\|")[0])
        .put("Reply", "").put("Time", System.currentTimeMillis()));
    return NetEndpoints.ok().put("Message", "提交成功");
  }

  /** "noticepush": the daily reading notice; any other position: a book chosen by the position key. */
  Object ads(Request r) throws JSONException
  {
    String position = r.param("position", "");
    JSONArray data = new JSONArray();
    Book day = dayBook(r.data);
    if ("noticepush".equals(position))
      data.put(new JSONObject().put("AdId", "notice" + day.id).put("Type", 0).put("Text", "每日一读：《" + day.name + "》"));
    else if (position.length() > 0)
    {
      Book b = r.data.books.get(Math.abs(position.hashCode()) % r.data.books.size());
      data.put(new JSONObject().put("AdId", position + b.id).put("Type", 1).put("BookId", b.id).put("Text", "推荐：《" + b.name + "》 " + b.author));
    }
    return NetEndpoints.ok().put("Data", data);
  }

  static Book dayBook(DataSet data)
  {
    return data.books.get((int)(System.currentTimeMillis() / DataSet.DAY % data.books.size()));
  }

  Object dailyReading(Request r) throws JSONException
  {
    Book b = dayBook(r.data);
    return NetEndpoints.ok().put("Data", NetEndpoints.bookJson(r.data, b).put("Content", b.chapters.get(0).text.split("\r\n")[0].trim()));
  }

  /** a=list new bags, a=extend enlargements of the user's bag, a=buy ActionType (1 new, 2 extend) TypeId: billing. */
  Object bag(Request r) throws JSONException
  {
    User user = r.user();
    if (user == null)
      return NetEndpoints.fail(-2, "请先登录");
    JSONObject current = bags.get(user.id);
    String action = r.param("a", "list");
    if (!"buy".equals(action))
    {
      JSONArray offers = new JSONArray();
      for (int i = 0; i < bagTypes.length(); i++)
      {
        JSONObject t = new JSONObject(bagTypes.getJSONObject(i).toString());
        if ("extend".equals(action))
          t.put("AddAmount", t.getInt("Volumes")).put("Price", t.getInt("Price") / 2);
        offers.put(t);
      }
      return NetEndpoints.ok().put("Data", new JSONObject().put("Balance", user.balance)
          .put("UnfilledSlots", current == null ? 0 : current.optInt("AvailableBag")).put("Bags", offers));
    }
    JSONObject type = null;
    for (int i = 0; i < bagTypes.length(); i++)
      if (bagTypes.getJSONObject(i).getInt("TypeId") == r.intParam("TypeId", 0))
        type = bagTypes.getJSONObject(i);
    if (type == null)
      return NetEndpoints.fail(-1, "没有这种月租包");
    boolean extend = r.intParam("ActionType", 1) == 2;
    int price = extend ? type.getInt("Price") / 2 : type.getInt("Price");
    if (!user.paid)
      return NetEndpoints.notEnoughBalance(user, price);
    JSONObject bag = current != null && extend ? current : new JSONObject().put("CurrBagCnt", 0).put("AvailableBag", 0)
        .put("ExpiredTime", System.currentTimeMillis() + 30 * DataSet.DAY);
    bag.put("CurrBagCnt", bag.getInt("CurrBagCnt") + type.getInt("Volumes")).put("AvailableBag", bag.getInt("AvailableBag") + type.getInt("Volumes"));
    bags.put(user.id, bag);
    return NetEndpoints.ok().put("Message", "购买成功");
  }

  Object activeCode(Request r) throws JSONException
  {
    if (r.user() == null)
      return NetEndpoints.fail(-2, "请先登录");
    if (!r.data.activeCodes.remove(r.param("Code", "").trim().toUpperCase()))
      return NetEndpoints.fail(-1, "激活码无效或已使用");
    return NetEndpoints.ok().put("Message", "激活成功");
  }

  /** The games the user has opened (MyGames, last opened first) and all games. */
  Object gameList(Request r) throws JSONException
  {
    JSONArray mine = new JSONArray();
    JSONArray games = games(r.data);
    User user = r.user();
    Set<Integer> played = user == null ? null : playedGames.get(user.id);
    if (played != null)
      for (int i = 0; i < games.length(); i++)
        if (played.contains(games.getJSONObject(i).getInt("GameId")))
          mine.put(games.getJSONObject(i));
    return NetEndpoints.ok().put("Data", new JSONObject().put("MyGames", mine).put("Games", games));
  }

  Object gameInfo(Request r) throws JSONException
  {
    int id = r.intParam("gameId", 0);
    JSONArray games = games(r.data);
    for (int i = 0; i < games.length(); i++)
      if (games.getJSONObject(i).getInt("GameId") == id)
      {
        User user = r.user();
        if (user != null)
        {
          if (!playedGames.containsKey(user.id))
            playedGames.put(user.id, new LinkedHashSet<Integer>());
          playedGames.get(user.id).add(id);
        }
        return NetEndpoints.ok().put("Data", games.getJSONObject(i));
      }
    return NetEndpoints.fail(-1, "没有这个游戏");
  }
}
