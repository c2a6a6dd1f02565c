/*
 * Shared base screen group that gives subclasses app services: soft-referenced bitmap caching, a
 * lazily created four-thread background pool, event tracking, notifications and the login,
 * bookshelf and book-opening flows over the application's DataStore. onCreate sets app and toast,
 * which most helpers use, so they must not run before it. onDestroy releases both trackers, shuts
 * the pool down and recycles cached bitmaps. Login results arrive either through the SNDA
 * LoginListener and handler, or through onActivityResult for request code 100, which runs
 * resultCallback once on success.
 */
package com.jaltelio.QDReader.ui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.jaltelio.QDReader.DataAccess.DataStore;
import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.book.NetworkHelper;
import com.jaltelio.QDReader.book.StatsTracker;
import com.jaltelio.QDReader.book.Tracker;
import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.service.download.DownloadService;
import com.jaltelio.QDReader.support.AssetUtil;
import com.jaltelio.QDReader.support.CookieHelper;
import com.jaltelio.QDReader.support.DialogUtil;
import com.jaltelio.QDReader.ui.textread.ToastHelper;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.jaltelio.QDReader.ui.woa.LoginPopupwindowActivity;
import com.jaltelio.QDReader_C151460.R;
import com.snda.account.SndaAccount;
import com.snda.account.login.SndaLoginHelper;
import com.snda.account.login.callback.LoginListener;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaseActivity extends ActivityGroup {
    /**
     * Maps a file path to a SoftReference of its decoded Bitmap; loadBitmap fills it and onDestroy
     * recycles and empties it.
     */
    public HashMap bitmapCache = new HashMap();
    public Bitmap highlightDot;
    public Bitmap normalDot;
    public BaseApplication app;
    /**
     * Set by login and read through the static getLoginCallback.
     */
    private LoginCallback loginCallback;
    /**
     * login posts a message with what 3 and arg1 0 here when the network is not ready.
     */
    Handler handler = new BaseActivityHandler(this);
    public ProgressDialog progressDialog;
    /**
     * addToBookshelf calls onBookExists when the book is already stored and onBookAdded after
     * shelving.
     */
    public OnBookAddListener pendingTask;    

    LoginListener loginListener = new LoginHandler(this);
    public PopupWindow popupWindow;

    /**
     * Run once and then cleared when the login screen started with request code 100 returns
     * RESULT_OK.
     */
    public ClickCallback resultCallback;
    /**
     * Set to the current time in milliseconds each time login starts a network login.
     */
    long lastLoginTime = 0;
    
    /**
     * Created on first use by runInBackground and created again if it has been shut down.
     */
    private ExecutorService executor;
    /**
     * Loaded once from an asset by getDailyQuote.
     */
    private String[] quotes;
    
    public ToastHelper toast;
    /** toast under the first-commit name. */
    public ToastHelper toastHelper;
    
    /**
     * Both trackers are created on the first trackEvent call and released in onDestroy.
     */
    Tracker tracker;
    StatsTracker statsTracker;
    public NotificationManager notificationManager;
    
    private HashMap pooledBitmaps;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // addToBookshelf, openBook and getLastReadBook read the user id through this field.
        app = (BaseApplication) this.getApplication();
        toast = new ToastHelper();
        // Both toast fields point at the same instance.
        toastHelper = toast;
    }
    
    /**
     * Reads the store from the Application on each call rather than through the app field.
     */
    public DataStore getDataAccess() {
        BaseApplication app = ((BaseApplication) this.getApplication());
        DataStore ds = app.getDataStore();
        return ds;
    }

    /**
     * Returns the DataStore, not an Android Context; it only forwards to getDataAccess.
     */
    public DataStore getContext() { return getDataAccess(); }
    
    @Override
    protected void onDestroy() {
        if (tracker != null) {
            tracker.release();
        }
        if (statsTracker != null) {
            statsTracker.release();
        }
        
        // shutdown lets queued tasks finish but refuses new ones; a later runInBackground builds a
        // fresh pool.
        try {
            if (executor != null) {
                executor.shutdown();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        
        // References already cleared by the garbage collector give null and are skipped; only live
        // bitmaps are recycled.
        for(SoftReference r : (Collection<SoftReference>)bitmapCache.values()) {
            Bitmap cached = (Bitmap) r.get();
            if (cached != null) {
                cached.recycle();
            }
        }
        bitmapCache.clear();
        
        if (pooledBitmaps != null) {
            for(SoftReference r : (Collection<SoftReference>)pooledBitmaps.values()) {
                Bitmap cached = (Bitmap) r.get();
                if (cached != null) {
                    cached.recycle();
                }
            }
            pooledBitmaps.clear();
        }
        
        System.gc();
        super.onDestroy();
    }
    
    /*
    -----------------------------------------------------------------
    |                      bitmap cache                             |
    -----------------------------------------------------------------
    */
    public final Bitmap loadBitmap(String file) {
        // A missing entry, a cleared reference or a recycled bitmap all cause a fresh decode from
        // disk, stored under the same path. If decoding gives null, a reference to null is cached
        // and the next call decodes again.
        SoftReference<Bitmap> ref = (SoftReference<Bitmap>) bitmapCache.get(file);
        Bitmap bmp = null;
        if (ref != null) {
            bmp = ref.get();
        }
        
        if (bmp == null || bmp.isRecycled()) {
            bmp = BitmapFactory.decodeFile(file);
            SoftReference<Bitmap> sf = new SoftReference<Bitmap>(bmp);
            bitmapCache.put(file, sf);
        }
        
        return bmp;
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
    }

    /**
     * Package-level access to the private loginCallback.
     */
    static LoginCallback getLoginCallback(BaseActivity activity) { 
        return activity.loginCallback;
    }
    
    /**
     * When NetworkHelper reports not ready, DialogUtil handles login; otherwise the login popup
     * starts with request code 100, which onActivityResult handles.
     */
    public final void startLoginFlow() {
        if(!NetworkHelper.isReady(this)) {
            DialogUtil.startLogin(this);
        } else {
            Intent i = new Intent();
            i.setClass(this, LoginPopupwindowActivity.class);
            this.startActivityForResult(i, 100);
        }
    }
    
    /**
     * A null cookie string, or one without the cmfuToken key, counts as logged out.
     */
    public static boolean isLoggedIn() {
        String cookies = CookieHelper.getQidianCookie();
        return cookies != null && cookies.indexOf("cmfuToken") >= 0;        
    }
    
    public final void login(final LoginCallback callback) {
        
        this.loginCallback = callback;
        
        // The channel is matched ignoring case: "qidian" gives the bare prefix "am_", and any
        // other value such as "xyz" gives "am_xyz".
        if (AppInfo.channel.equalsIgnoreCase("qidian")) {
            SndaAccount.setChannel("am_");
        } else {
            SndaAccount.setChannel("am_" + AppInfo.channel);
        }
        
        SndaLoginHelper.prepare(this);
        // The default "-1", like any value other than the two named types, selects normalLogin.
        String type = SettingAccess.getSetting(this.getDataAccess(), "SettingLoginType", "-1");
        if (NetworkHelper.isReady(this)) {
            lastLoginTime = System.currentTimeMillis();
            if ("fastlogin".equals(type)) {
                SndaLoginHelper.fastLogin(loginListener, this);
            } else if ("pwdlogin".equals(type)) {
                SndaLoginHelper.pwdLogin(loginListener, this);
            } else {
                SndaLoginHelper.normalLogin(loginListener, this);
            }
        } else {
            // Without a network no SNDA call is made; the handler receives the message instead.
            Message msg = new Message();
            msg.what = 3;
            msg.arg1 = 0;
            handler.sendMessage(msg);
        }
    }
    
    public final void addToBookshelf(int bookId, String bookName, String bookAuthor, boolean downloadBook, String location, String coverUrl) {
        // Nothing is stored or shown once the activity is finishing.
        if (isFinishing()) { return; }
        Activity parent = getParent() != null ? getParent() : this;
        
        String recommendlist = SettingAccess.getSetting(getDataAccess(), "SettingRecommend", "");
        String removedrecommends = SettingAccess.getSetting(getDataAccess(), "SettingRecommendRemoved", "");
        // A recommended book that is not yet removed is put at the front of the removed list, e.g.
        // removed "5,7" and book 9 give "9,5,7". An empty list splits into one empty element, so
        // the result is "9,".
        if (recommendlist.contains(bookId + "") && !removedrecommends.contains(bookId + "")) {
            String[] removed = removedrecommends.split(",");
            String newrm = bookId + "";
            if (removed != null && removed.length > 0) {
                for (String a : removed) {
                    newrm += "," + a;
                }
            }
            SettingAccess.putSetting(getDataAccess(), "SettingRecommendRemoved", newrm);
        }
        
        // The stored row is read for the current user before removeBook deletes it.
        BookItem2 qdbook = this.getDataAccess().getBookItem(bookId, app.getUid());
        this.getDataAccess().removeBook(bookId);
        if (qdbook == null) {
            // With no stored row, a new one is built with defaults and inserted.
            qdbook = new BookItem2();
            qdbook.bookId = bookId;
            qdbook.bookName = bookName;
            qdbook.source = "qd";
            qdbook.status = 1;
            // A latestChapterId of -1 makes openBook take the background BookOpenTask path for this
            // book.
            qdbook.latestChapterId = -1;
            // Book file path is the storage book directory plus the id, e.g. book 42 gives
            // "42.qd".
            qdbook.filePath = app.getStorage().getBookDir() + bookId + ".qd"; 
            qdbook.userId = app.getUid();
            qdbook.author = bookAuthor != null ? bookAuthor : "";
            qdbook.coverUrl = coverUrl != null ? coverUrl : "";
            qdbook.downloadState = 0;
            qdbook.extra = "";
            qdbook.coverUrl = coverUrl;     
            this.getDataAccess().insertBook(qdbook);
        } else {
            if (pendingTask != null) {
                pendingTask.onBookExists();
            }
        }
        // Puts the book on the shelf of the current user id.
        this.getDataAccess().addToShelf(new int[] {bookId}, app.getUid());

        // A mission setting that contains "bookshelf" has that word replaced with "read" and a
        // suffix added, e.g. "bookshelf" becomes "readrefresh" for user 0 and "readcheck"
        // otherwise; logged-out users also get a longer toast.
        String statSetting = SettingAccess.getSetting(getDataAccess(), "SettingForNewMission", "");
        String message = "加入书架成功";
        if (statSetting.contains("bookshelf")) {
            statSetting = statSetting.replace("bookshelf", "read");
            if (app.getUid() == 0) {
                // not logged in, change to refresh
                statSetting = statSetting + "refresh";
                message = "加入书架成功,请登录后查看起点币";
            } else {
                // logged in
                statSetting = statSetting + "check";
            }
            SettingAccess.putSetting(getDataAccess(), "SettingForNewMission", statSetting);
        }
        
        this.toast.show(this, message, Toast.LENGTH_SHORT);
        
        // Download starts through DownloadService with DownloadType 0 and an empty book name.
        if (downloadBook) {
            Intent i = new Intent("com.jaltelio.QDReader.ACTION_DOWNLOAD_BOOK");
            i.setClass(this, DownloadService.class);
            i.putExtra("QDBookId", bookId);
            i.putExtra("BookName", "");
            i.putExtra("DownloadType", 0);
            this.startService(i);
        }
        
        if (pendingTask != null) {
            pendingTask.onBookAdded();
        }
        
        // BookAddTask runs on the pool only after the listeners have been called, then the add
        // event is tracked.
        runInBackground(new BookAddTask(this, bookId, bookName));
        trackEvent("AddBookFromList", "", "", location, "", this.app.pageName);
    }
    
    public final void openBook(int bookId, String location) {
        BookItem2 qdbook = this.getDataAccess().getBookItem(bookId, app.getUid());
        // No stored book, or one never opened (latestChapterId below 0), goes through BookOpenTask;
        // otherwise the reader opens directly.
        if (qdbook == null || qdbook.latestChapterId < 0) {
            Activity p = getParent() != null ? getParent() : this;
            // The dialog is shown on the parent when inside a group, can be cancelled, and is kept
            // in the progressDialog field.
            progressDialog = ProgressDialog.show(p
                    , ""
                    , "正在打开,请稍候\n" + this.getDailyQuote()
                    , true, true);
            runInBackground(new BookOpenTask(this, bookId));
            trackEvent("OpenBookFromList", "", "", location, "", app.pageName);
        } else {
            // A book that has been opened before goes straight to the reader with only its id.
            Intent i = new Intent();
            i.putExtra("QDBookId", bookId);
            i.setClass(this, TextReadActivity.class);
            this.startActivity(i);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Only request code 100, used by startLoginFlow, is handled; result 0 is RESULT_CANCELED
        // and shows the failure toast, and other codes show nothing.
        if(requestCode == 100)
        {
            if(resultCode == 0)
            {
                toast.show(this, getResources().getString(R.string.denglushibai), Toast.LENGTH_LONG);
            }
            else if(resultCode == RESULT_OK)
            {
                toast.show(this, getResources().getString(R.string.dengluchenggong), Toast.LENGTH_LONG);
                if(resultCallback != null) {
                    resultCallback.onClick();
                    resultCallback = null;
                }                
            }
        }
    }
    
    /**
     * Only forwards to trackEvent.
     */
    public final void logEvent(String category, String action, String id, String location, String sceneName, String remark) { trackEvent(category, action, id, location, sceneName, remark); }

    /**
     * Sends the same six fields to both Tracker and StatsTracker, creating each one on first use.
     */
    public final void trackEvent(String category, String action, String id, String location, String sceneName, String remark) {
        if (tracker == null) {
            tracker = new Tracker(this);
        }
        tracker.track(category, action, id, location, sceneName, remark);
        
        if (statsTracker == null) {
            statsTracker = new StatsTracker(this);
        }
        statsTracker.track(category, action, id, location, sceneName, remark);
        String logLine = "CmfuTracker," + category
                + "," + action
                + "," + id
                + "," + location
                + "," + sceneName
                + "," + remark;
    }  
    
    /**
     * Adding 0.5 before truncating rounds positive values to the nearest pixel, e.g. 10 dp at
     * density 1.5 gives 15.5, then 15.
     */
    public final int dpToPx(float value) {
        float scale=getResources().getDisplayMetrics().density;
        int px = (int) (value * scale + 0.5f);
        return px;
    } 

    public final int dp(float value) { return dpToPx(value); }
    public final int dipToPx(float value) { return dpToPx(value); }
    
    /**
     * Same rounding in reverse, e.g. 30 px at density 1.5 gives 20.5, then 20.
     */
    public final int pxToDp(float value) {
        float scale=getResources().getDisplayMetrics().density;
        int px = (int) (value / scale + 0.5f);
        return px;
    } 
    
    /**
     * A null url is ignored; when no app can handle the link, the exception is printed and nothing
     * opens.
     */
    public final void openUrl(String url) {
        if (url != null) {
            try {
                Intent link = new Intent(Intent.ACTION_VIEW);
                link.setData(Uri.parse(url));
                this.startActivity(link);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Opens the url inside the app's own BrowserActivity through the "Url" extra, not an outside
     * app.
     */
    public final void openBrowser(String url) {
        if (url != null) {
            Intent i = new Intent();
            i.setClass(this, BrowserActivity.class);
            i.putExtra("Url", url);
            this.startActivity(i);
        }
    }
    
    public final String getUploadTip() { return getDailyQuote(); }

    public final String getLoadingHint() { return getDailyQuote(); }

    public final String getStatusHint() { return getDailyQuote(); }

    public final String getDailyQuote() {
        if (quotes == null) {
            // The asset is read only once and split on the pipe character.
            quotes = new String(AssetUtil.readAsset(this, "mingju.txt")).split("\\|");
        }
        Random r = new Random();
        // nextInt(length - 1) gives indexes 0 through length - 2, so the last entry is never
        // picked.
        int index = r.nextInt(quotes.length-1);
        return "每日一句:" + quotes[index];
    }
    
    public final void runTask(Runnable runnable) { runInBackground(runnable); }

    /**
     * At most four tasks run at once; any further tasks wait in the pool's queue.
     */
    public final void runInBackground(Runnable runnable) {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(4);
        }
        executor.submit(runnable);
    }
    
    public final void showNotification(String title, String message) {
        postNotification(title, message, new Intent());
    }
    
    /**
     * The notification manager is fetched once and then reused.
     */
    public final void postNotification(String title, String message, Intent intent) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        Notification n = new Notification(android.R.drawable.stat_sys_warning, title, System.currentTimeMillis());
        // The constructor's system icon is replaced by the app icon.
        n.icon = R.drawable.icon;
        // FLAG_AUTO_CANCEL removes the notification when tapped; FLAG_ONE_SHOT below lets the
        // pending intent fire only once.
        n.flags = Notification.FLAG_AUTO_CANCEL;
        
        // This pending intent will open after notification click
        PendingIntent pi = PendingIntent.getActivity(this, 0,
                intent, //Intent to be fired
                PendingIntent.FLAG_ONE_SHOT //Will cancel the intent once used.
        );

        n.setLatestEventInfo(this, title, message, pi);
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The id is the last three digits of the current time, from 0 to 999, e.g. a time ending
        // in 1234567 gives 567; two notifications posted in the same millisecond share an id and
        // the second replaces the first.
        int id = Integer.valueOf(timestamp.substring(timestamp.length() - 3));
        notificationManager.notify(id, n);
    }
    
    /**
     * Dialogs that are null or not showing are left alone.
     */
    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            DialogUtil.dismissDialog(dialog);
        }
    }
    
    /**
     * The context only builds the intent; the screen is always started from this activity.
     */
    public void openScreen(Context context, Class cls) {
        Intent i = new Intent(context, cls);
        startActivity(i);
    }
    
    // Draws a row of indicator dots, 25px apart, with the selected one highlighted.
    public final Bitmap createIndicatorBitmap(int height, int count, int selected)
    {
        // Both dot bitmaps are loaded again on each call and kept in the public fields.
        highlightDot = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.dot_highlight)).getBitmap();
        normalDot = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.dot_normal)).getBitmap();

        // A count of zero or less draws a single dot, so the bitmap width is never zero.
        if (count <= 0) {
            count = 1;
        }
        // Width is 25 px per dot, e.g. count 4 gives 100 px with dots at x 0, 25, 50 and 75; a
        // selected index outside that range highlights no dot.
        int w = count * 25;
        int h = height;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        if (bitmap == null) {
            return null;
        }
        
        Canvas canvas = new Canvas(bitmap);
        int x = 0;
        for(int i=0; i<count; i++)
        {
            Bitmap dot = null;
            if(i == selected)
            {
                dot = highlightDot;
            }else{
                dot = normalDot;
            }
            canvas.drawBitmap(dot, x, 0, null);
            x = x + 25;
        }
        return bitmap;
    }
        
    public final BookItem2 getLastReadBook()
    {
        // Picks qd books of the current user or any non-qd book, skipping category -100, status -1
        // and books never read (LastReadTime 0), newest read first, at most one row.
        ArrayList list = getDataAccess().getBooks("((Type = 'qd' and QDUserId=" + app.getUid()
                + ") or Type != 'qd') and CategoryId <> -100 and LastReadTime > 0 and Status <> -1 order by LastReadTime desc limit 0,1", -1L);
        if(list != null && list.size() > 0)
        {
            return (BookItem2) list.get(0);
        }
        // Null when the query finds nothing or the store returns null.
        return null;
    }
    
    /**
     * Shows a short toast through the shared toast helper.
     */
    protected final void showToast(String msg) {
        this.toast.show(this, msg, Toast.LENGTH_SHORT);
    }
}
