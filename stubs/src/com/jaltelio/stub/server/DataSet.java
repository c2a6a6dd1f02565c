package com.jaltelio.stub.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

/**
 * The book-server stand-in's own data: books with volumes, free and VIP chapters, categories,
 * channels, users with their shelves, purchases and progress, and pushed notices. Every endpoint
 * computes its answers from it; tests change it through its methods.
 */
public final class DataSet
{
  public static final class Category
  {
    public int id;
    public String name;
    /** 1 male channel, 2 female channel */
    public int site;
  }

  public static final class Channel
  {
    public int id;
    public String name;
    public List<Integer> categoryIds = new ArrayList<Integer>();
  }

  public static final class Volume
  {
    public String code;
    public String name;
    public boolean vip;
  }

  public static final class Chapter
  {
    public int id;
    public String name;
    public String volumeCode;
    public boolean vip;
    public long time;
    public long unitId;
    public String text;

    public int words()
    {
      return text.length();
    }
  }

  public static final class Book
  {
    public int id;
    public String name;
    public String author;
    public int categoryId;
    public String status;
    public String intro;
    /** the key time of the book's VIP chapter cipher */
    public long updateTime;
    public int clicks;
    public int favorites;
    public int recommends;
    public int monthTickets;
    /** coins per VIP chapter */
    public int price;
    public List<Volume> volumes = new ArrayList<Volume>();
    public List<Chapter> chapters = new ArrayList<Chapter>();

    public Chapter chapter(int chapterId)
    {
      for (Chapter c : chapters)
        if (c.id == chapterId)
          return c;
      return null;
    }

    /** The newest chapter, free (vip false) or VIP, or null. */
    public Chapter last(boolean vip)
    {
      Chapter last = null;
      for (Chapter c : chapters)
        if (c.vip == vip)
          last = c;
      return last;
    }

    public int words()
    {
      int n = 0;
      for (Chapter c : chapters)
        n += c.words();
      return n;
    }
  }

  public static final class ShelfEntry
  {
    public int bookId;
    public int groupId;
    public long time;
  }

  public static final class User
  {
    public long id;
    public String account;
    public String password;
    public String nickName;
    /** the sign-in token (cookie cmfuToken) */
    public String token;
    /** the key of the user's VIP chapter files (UserKey of the user JSON): the sign-in token, as the app keeps it */
    public String userKey;
    public int balance;
    /** set only by a test's own call (DataSet.setPaid); billing refuses everyone else */
    public boolean paid;
    public Map<Integer, Set<Integer>> bought = new HashMap<Integer, Set<Integer>>();
    public Map<Integer, ShelfEntry> shelf = new LinkedHashMap<Integer, ShelfEntry>();
    /** book id -> time it left the shelf */
    public Map<Integer, Long> removed = new HashMap<Integer, Long>();
    /** book id -> {chapter id, position} */
    public Map<Integer, int[]> progress = new HashMap<Integer, int[]>();
    public Set<Integer> autoBuy = new TreeSet<Integer>();
    public List<String> shelfGroups = new ArrayList<String>();
    /** charge records, newest first: none, since no SMS ever credits an account */
    public List<Charge> charges = new ArrayList<Charge>();

    public boolean hasBought(int bookId, int chapterId)
    {
      Set<Integer> ids = bought.get(bookId);
      return ids != null && ids.contains(chapterId);
    }
  }

  public static final class Charge
  {
    public long time;
    public int amount;
    public String channel;
  }

  /** A game of the game centre; cover and play URLs follow from its id. */
  public static final class Game
  {
    public int id;
    public String name;
    public String tag;
    public String mark;
  }

  /** A plugin app offered on the screens (DownLoadAppView sources) it lists. */
  public static final class Plugin
  {
    public int itemId;
    public String label;
    public String name;
    public String value;
    public List<String> sources = new ArrayList<String>();
  }

  public static final class Notice
  {
    public int id;
    public String message;
    public String key;
    public String value;
    /** 1 notification, 2 setting */
    public int type;
  }

  public final List<Category> categories = new ArrayList<Category>();
  public final List<Channel> channels = new ArrayList<Channel>();
  public final List<Book> books = new ArrayList<Book>();
  public final List<User> users = new ArrayList<User>();
  public final List<Notice> notices = new ArrayList<Notice>();
  public final List<Game> games = new ArrayList<Game>();
  public final List<Plugin> plugins = new ArrayList<Plugin>();
  /** IGetVersion's answer: the app's own versionCode (0 would stop progress upload and sync) */
  public int version = 1;
  /** Users whose new-user mission "add a book to the shelf" is done. */
  public final Set<Long> missionDone = new TreeSet<Long>();
  /** The daily config's splash ad (GetConf "Splash"): this book's cover is shown at start; 0 = off. */
  public int splashBookId;
  /** The unused active codes (ActiveCode.ashx); the daily config offers the entry while there are any. */
  public final Set<String> activeCodes = new TreeSet<String>();

  static final long BASE_TIME = 1388534400000L; // 2014-01-01 00:00 UTC
  static final long DAY = 24L * 60 * 60 * 1000;
  static final String[] TITLES = { "初入江湖", "风起云涌", "故人重逢", "夜雨孤灯", "暗潮汹涌", "破晓之战", "千里奔袭", "尘埃落定" };
  static final String[] NUMS = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };

  public DataSet()
  {
    category(1, "玄幻", 1);
    category(2, "都市", 1);
    category(3, "历史", 1);
    category(4, "言情", 2);
    category(5, "仙侠", 1);
    channel(1, "男生", 1, 2, 3, 5);
    channel(2, "女生", 4);
    book(1001, "星河剑歌", "林远", 5, "连载", 98000, 5200, 3100, 420, 6, "少年负剑出山，踏遍星河万里，只为寻回失落的师门。");
    book(1002, "长街灯火", "苏晚", 2, "已经完本", 56000, 8100, 2400, 150, 4, "一条老街，几户人家，十年悲欢都在灯火里。");
    book(1003, "大漠孤城", "顾北辰", 3, "连载", 73000, 4300, 5200, 610, 5, "边关告急，一座孤城守了三百个日夜。");
    book(1004, "云上花开", "叶知秋", 4, "已经完本", 41000, 9600, 1800, 90, 6, "她在云上种花，他在山下看云。");
    book(1005, "龙脉觉醒", "石破天", 1, "连载", 120000, 3900, 6600, 880, 4, "沉睡千年的龙脉苏醒，天下再起波澜。");
    user(10001, "reader1", "123456", "书友甲");
    user(10002, "reader2", "abcdef", "书友乙");
    notice(1, "欢迎使用本阅读器，每日签到可领奖励。", "", "", 1);
    activeCodes.add("NEWYEAR2014");
    game(1, "仙剑奇缘", "角色扮演", "9.1");
    game(2, "三国风云", "策略", "8.7");
    game(3, "消除达人", "休闲", "8.2");
    Plugin listen = new Plugin();
    listen.itemId = 1;
    listen.label = "com.jaltelio.listen";
    listen.name = "听书插件";
    listen.value = "listen";
    listen.sources.add("UserCenter");
    listen.sources.add("ShowBook");
    plugins.add(listen);
  }

  private void game(int id, String name, String tag, String mark)
  {
    Game g = new Game();
    g.id = id;
    g.name = name;
    g.tag = tag;
    g.mark = mark;
    games.add(g);
  }

  private void category(int id, String name, int site)
  {
    Category c = new Category();
    c.id = id;
    c.name = name;
    c.site = site;
    categories.add(c);
  }

  private void channel(int id, String name, int... categoryIds)
  {
    Channel c = new Channel();
    c.id = id;
    c.name = name;
    for (int cid : categoryIds)
      c.categoryIds.add(cid);
    channels.add(c);
  }

  private void book(int id, String name, String author, int categoryId, String status, int clicks, int favorites, int recommends,
      int monthTickets, int chapterCount, String intro)
  {
    Book b = new Book();
    b.id = id;
    b.name = name;
    b.author = author;
    b.categoryId = categoryId;
    b.status = status;
    b.clicks = clicks;
    b.favorites = favorites;
    b.recommends = recommends;
    b.monthTickets = monthTickets;
    b.intro = intro;
    b.price = 10;
    b.updateTime = BASE_TIME + id * 1000L;
    Volume free = new Volume();
    free.code = "1";
    free.name = "第一卷 " + TITLES[id % TITLES.length];
    Volume vip = new Volume();
    vip.code = "2";
    vip.name = "VIP卷";
    vip.vip = true;
    b.volumes.add(free);
    b.volumes.add(vip);
    books.add(b);
    for (int i = 0; i < chapterCount; i++)
    {
      Chapter c = addChapter(id, TITLES[(id + i) % TITLES.length], i >= 3);
      c.time = BASE_TIME + (id - 1000) * DAY + i * DAY;
    }
  }

  private void user(long id, String account, String password, String nickName)
  {
    User u = new User();
    u.id = id;
    u.account = account;
    u.password = password;
    u.nickName = nickName;
    u.token = "tk" + Long.toHexString(id * 7919L) + account;
    u.userKey = u.token;
    u.shelfGroups.add("默认分组");
    users.add(u);
  }

  /** Adds a notice to be pushed by GetBookUpdate; its id is one more than the last one. */
  public Notice notice(int id, String message, String key, String value, int type)
  {
    Notice n = new Notice();
    n.id = id;
    n.message = message;
    n.key = key;
    n.value = value;
    n.type = type;
    notices.add(n);
    return n;
  }

  public Book book(int id)
  {
    for (Book b : books)
      if (b.id == id)
        return b;
    return null;
  }

  public Category category(int id)
  {
    for (Category c : categories)
      if (c.id == id)
        return c;
    return null;
  }

  public User user(long id)
  {
    for (User u : users)
      if (u.id == id)
        return u;
    return null;
  }

  public User userByToken(String token)
  {
    for (User u : users)
      if (u.token.equals(token))
        return u;
    return null;
  }

  public User userByAccount(String account)
  {
    for (User u : users)
      if (u.account.equalsIgnoreCase(account))
        return u;
    return null;
  }

  /** A new chapter at the end of the book (VIP ones in the VIP volume), stamped now. */
  public Chapter addChapter(int bookId, String title, boolean vip)
  {
    Book b = book(bookId);
    Chapter c = new Chapter();
    int n = b.chapters.size() + 1;
    c.id = bookId * 100 + n;
    c.name = "第" + (n <= 10 ? NUMS[n - 1] : String.valueOf(n)) + "章 " + title;
    c.vip = vip;
    c.volumeCode = vip ? "2" : "1";
    c.unitId = vip ? bookId * 10L + 2 : 0;
    c.time = System.currentTimeMillis();
    StringBuilder text = new StringBuilder();
    for (int p = 0; p < 4; p++)
      text.append("　　《").append(b.name).append("》").append(c.name).append("，第").append(p + 1)
          .append("段。").append(b.intro).append("\r\n");
    c.text = text.toString();
    b.chapters.add(c);
    return c;
  }

  /** Test-only: lets billing take this user's purchases (no one else is ever paid). */
  public void setPaid(long userId, boolean paid)
  {
    user(userId).paid = paid;
  }

  /** The clock format of the server's CurrTime answers (UTC). */
  public static String formatTime(long time)
  {
    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    f.setTimeZone(TimeZone.getTimeZone("UTC"));
    return f.format(new Date(time));
  }
}
