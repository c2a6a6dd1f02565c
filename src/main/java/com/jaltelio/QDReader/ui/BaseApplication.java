/*
 * Keeps one process-wide application object with lazily opened storage and the stored user.
 * onCreate records the instance, opens everything through ensureInitialized, counts launches and
 * starts the download service by class name. getDataAccess and getStorage also call
 * ensureInitialized, so either works whichever is called first. Sign-in state comes only from the
 * user's id.
 */
package com.jaltelio.QDReader.ui;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.webkit.CookieSyncManager;

import com.jaltelio.QDReader.DataAccess.AppStorage;
import com.jaltelio.QDReader.DataAccess.DataStore;
import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.model.UserModel;

/**
 * The application: the database, the storage dirs, the signed-in user (from the stored
 * SettingUserToken; user id 0 = signed out) and the app, device and tracking fields.
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;

    private DataStore dataStore;
    private AppStorage storage;
    public UserModel user;
    public int versionCode;
    public String versionName = "";
    public String appId = "QDReader";
    public String pageName = "";
    public String phoneModel = Build.MODEL;
    public String sdk = String.valueOf(Build.VERSION.SDK_INT);
    public String imei = "";
    public String clockFormat = "yyyy-MM-dd HH:mm:ss";
    public int siteTypeId;
    public int screenWidth;
    public long launchCount;
    public int balanceAlert;
    public boolean showPaymentNotice = true;
    /** Whether the last user-centre data carried MobileCharge (the mobile-charge entry shows then). */
    public boolean mobileChargeOpen;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ensureInitialized();
        // The stored count is read, incremented and written back, so the first launch, with
        // nothing stored, gives 1.
        launchCount = Long.parseLong(SettingAccess.getSetting(dataStore, "SettingLaunchCount", "0")) + 1;
        SettingAccess.putSetting(dataStore, "SettingLaunchCount", String.valueOf(launchCount));
        startService(new Intent().setClassName(this, "com.jaltelio.QDReader.service.download.DownloadService"));
    }

    /** Opens the database and storage and reads the stored user, app version and site type. */
    public synchronized void ensureInitialized() {
        // dataStore is the marker that setup is done, so repeat calls return at once, and
        // synchronized keeps two threads from opening the database twice.
        if (dataStore != null)
            return;
        instance = this;
        storage = new AppStorage(this);
        CookieSyncManager.createInstance(this);
        dataStore = new DataStore(this);
        try {
            // A failed package lookup leaves versionCode 0 and versionName empty, and the rest of
            // the setup still runs.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = info.versionCode;
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppInfo.channel = getChannel();
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        user = UserModel.parse(SettingAccess.getSetting(dataStore, "SettingUserToken", ""));
        siteTypeId = Integer.parseInt(SettingAccess.getSetting(dataStore, "SettingSiteTypeId", "0"));
    }

    private String getChannel() {
        try {
            // Any failure, an app with no meta-data bundle included, falls through to an empty
            // channel.
            Object channel = getPackageManager().getApplicationInfo(getPackageName(), 128).metaData.get("channel");
            if (channel != null)
                return channel.toString();
        } catch (Exception e) {
        }
        return "";
    }

    public DataStore getDataAccess() {
        ensureInitialized();
        return dataStore;
    }

    public DataStore getDataStore() {
        return getDataAccess();
    }

    public boolean isMobileChargeOpen() {
        return mobileChargeOpen;
    }

    public AppStorage getStorage() {
        ensureInitialized();
        return storage;
    }

    public long getUid() {
        // A missing user counts as id 0, so isLoggedIn is false both when signed out and when no
        // token parsed.
        return user == null ? 0 : user.userId;
    }

    public boolean isOnlineUser() { return isLoggedIn(); }

    public boolean isLoggedIn() {
        return getUid() > 0;
    }

    /** The base of the table uris that UpdateOperation batches name. */
    public String getProviderUri() {
        return "content://" + getPackageName() + ".provider/";
    }

    /** True once the desktop shortcut of the bundled book was made (SettingShortcut "1"). */
    public boolean isShortcutEnabled() {
        // Only the exact stored string "1" counts; any other value, or none, reads as false.
        return SettingAccess.getSetting(getDataAccess(), "SettingShortcut", "0").equals("1");
    }
}
