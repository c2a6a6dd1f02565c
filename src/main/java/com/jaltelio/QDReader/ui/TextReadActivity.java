/*
 * Runs the full-screen reading screen for one book, found by the "BookId" intent extra. onCreate
 * loads the stored settings, builds a page view for the chosen switch mode, and defers setup until
 * the view is posted. A format-specific renderer, chosen by file extension, then draws pages into
 * off-screen bitmaps that the page view animates between. Key events, directory results and
 * auto-scroll all move the renderer and redraw through the same bitmap pair. The reading position
 * is saved on every pause, layout reload and destroy. Chapter, update and bookmark work runs on
 * background threads that onDestroy joins before releasing bitmaps.
 */
package com.jaltelio.QDReader.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.jaltelio.QDReader.DataAccess.BookDataAccess;
import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.model.ChapterItem;
import com.jaltelio.QDReader.model.SettingItem;
import com.jaltelio.QDReader.reader.BasePageRenderer;
import com.jaltelio.QDReader.reader.ChapterDialogs;
import com.jaltelio.QDReader.reader.EpubReader;
import com.jaltelio.QDReader.reader.FilePageView;
import com.jaltelio.QDReader.reader.TextPageLayout;
import com.jaltelio.QDReader.tts.TtsPlayer;
import com.jaltelio.QDReader.ui.controller.PageViewController;
import com.jaltelio.QDReader.ui.dialog.ContextLinearLayout;
import com.jaltelio.QDReader.ui.dialog.ItemSelectListener;
import com.jaltelio.QDReader.ui.pageview.AutoScrollView;
import com.jaltelio.QDReader.ui.pageview.BaseTouchView;
import com.jaltelio.QDReader.ui.pageview.ContextFlipView;
import com.jaltelio.QDReader.ui.pageview.LayerHost;
import com.jaltelio.QDReader.ui.pageview.PageFlipView;
import com.jaltelio.QDReader.ui.pageview.PageFlipView2;
import com.jaltelio.QDReader.ui.pageview.ScrollPageView;
import com.jaltelio.QDReader.ui.pageview.ScrollPageView2;
import com.jaltelio.QDReader.support.DialogUtil;
import com.jaltelio.QDReader.util.ReaderSettings;
import com.jaltelio.QDReader.util.SdkCompat;
import com.jaltelio.QDReader_C151460.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;

/**
 * Holds the renderer, the page view and three screen-sized bitmaps, which are rebuilt whenever the
 * screen size, the settings or the switch mode change. Helper classes in the package reach its
 * private steps through the static run* methods.
 */
public class TextReadActivity extends BaseActivity implements ItemSelectListener {
    /**
     * Sent to uiHandler when opening or drawing the book throws inside openReader.
     */
    private static final int STAGE_LOAD_FAIL = 5;
    /**
     * Sent to uiHandler once reloadAfterConfigChange has rebuilt the bitmaps and reopened the
     * book. It shares the value 1 with REQUEST_GOTO_PAGE, but handler messages and activity
     * request codes are separate channels.
     */
    private static final int MSG_BUFFER_LOADED = 1;
    /**
     * Request code for the directory screen; its result may carry a position, a chapter or a
     * download-all flag.
     */
    private static final int REQUEST_GOTO_PAGE = 1;
    private static final int REQUEST_DOWNLOAD_CHAPTER = 2;
    /**
     * Request code for the image picker whose result becomes a custom background.
     */
    private static final int REQUEST_CUSTOM_BACK_IMAGE = 101;
    /**
     * Milliseconds used by startAutoSave both as the first delay and as the repeat period, so the
     * first run comes 30 s after scheduling and then every 30 s.
     */
    private static final long MESSAGE_DELAY = 30000;

    /**
     * Static, so it is shared by every instance. scheduleRepaint sets it to true so only one
     * delayed relayout is queued; the back key clears it when the activity exits.
     */
    public static boolean sExitRequested = false;

    public BasePageRenderer reader;
    /**
     * Receives the current page through canvasA. refreshPageView passes it as both sides of the
     * page view when no animation is running.
     */
    Bitmap bitmapA;

    Bitmap bitmapB;
    Bitmap bitmapC;
    Bitmap backgroundBitmap;
    /**
     * Draws into bitmapB and receives the page the reader moves to, so that an animation can go
     * from bitmapA to bitmapB.
     */
    Canvas nextPageCanvas;
    Canvas canvasA;
    Canvas bufferCanvasC;
    public PageViewController viewController;
    /**
     * Assigned only in createViewForMode. Its concrete class depends on pageSwitchMode.
     */
    BaseTouchView pageView;

    ContextLinearLayout menuView;
    PopupWindow popupWindow2;

    int screenWidth;
    int screenHeight;

    public int fontSize = 26;
    public int brightness = 5;// 亮度
    public int systemBrightness = 1;
    public int fontColor = 0;
    public int backColor = 0;
    public int backImage = 1;
    /**
     * A value of -1 means no setting was stored. loadSettings then replaces it with 1 and saves
     * that choice.
     */
    public int pageSwitchMode = -1;
    public int autoScrollSpeed = 50;
    /**
     * Holds "1" or "0" as a string. loadSettings fills it from the locale when no setting exists,
     * because openReader calls equalsIgnoreCase on it.
     */
    public String isBig5Flag;
    public int wakeLock = 0;
    /**
     * A value of 1 means night mode. Choosing a color or a custom background image resets it to 0
     * and saves that.
     */
    public int isNight = 0;
    public int fullScreen = 1;
    public int statusBarHeight = 0;
    public int volumeKeyPage = 1;// 按音量键翻页；1=使用音量键翻页；0=不使用音量键翻页
    public int animationType;
    public ReaderSettings readerSettings = new ReaderSettings();

    Handler uiHandler = new ReaderHandler(this);
    BroadcastReceiver batteryReceiver = new BatteryReceiver(this);

    ProgressDialog loadingDialog;
    AlertDialog.Builder dialogBuilder;
    AlertDialog alertDialog;
    /**
     * Created only by startAutoSave and cancelled in onDestroy.
     */
    Timer autoSaveTimer;

    /**
     * Controls the back key. When it is true, back rebuilds the page view; when it is false, back
     * leaves to the main screen. createPageView and onDestroy set it to false.
     */
    boolean readerReady = false;
    public String backImagePath = "";
    public String screenOrientation;

    /**
     * These three threads are joined in onDestroy. downloadThread is shared by chapter downloads
     * and update checks.
     */
    Thread chapterThread;
    Thread downloadThread;
    Thread bookmarkThread;

    public BookItem2 bookItem;
    public BookDataAccess dataAccess;
    boolean isFontColorMode = false;

    public int bookId;
    TtsPlayer ttsPlayer;

    /**
     * Uses a daemon Timer, so the timer thread does not keep the process alive. Each call replaces
     * the field, so only the newest timer is the one cancelled in onDestroy.
     */
    static void startAutoSave(TextReadActivity activity) {
        AutoSaveTask timerTask = new AutoSaveTask(activity);
        activity.autoSaveTimer = new Timer(true);
        activity.autoSaveTimer.schedule(timerTask, MESSAGE_DELAY, MESSAGE_DELAY);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // pageView is still null at this point. initBitmaps later hands the real view to the
        // controller through setPageView.
        viewController = new PageViewController(this, pageView);

        bookId = getIntent().getIntExtra("BookId", -1);

        String waitText = "正在打开书籍,请稍候...\n" + this.getLoadingTip();
        loadingDialog = ProgressDialog.show(TextReadActivity.this, null, waitText, true, true);

        // Must run before createViewForMode, because pageSwitchMode decides which view class is
        // built.
        loadSettings();

        createViewForMode();

        // Posting on the view defers the remaining setup to a later pass of the UI thread, after
        // the view has been set as content.
        pageView.post(new PostCreateTask(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // A systemBrightness of 0 means the reader applies its own brightness level. onPause
        // restores the window brightness.
        if (systemBrightness == 0) {
            this.readerSettings.applyBrightness(this, this.brightness);
        }
        ReaderSettings.applyWindowFlags(getWindow());
        // Registered here and unregistered in onPause, so the battery receiver only runs while the
        // screen is in the foreground.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public void onPause() {
        super.onPause();
        this.readerSettings.restoreBrightness(this);
        ReaderSettings.applyWindowFlags(getWindow());
        unregisterReceiver(batteryReceiver);

        // Saving on every pause keeps progress even if the process is killed while in the
        // background.
        saveReadingPosition();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        viewController.hideMenu();
        reloadAfterConfigChange();
    }

    public final void scheduleRepaint() {
        viewController.hideMenu();
        // The static flag allows only one queued RelayoutTask. Later calls only hide the menu
        // until onKeyDown clears the flag.
        if (!sExitRequested) {
            this.pageView.postDelayed(new RelayoutTask(this), 1000);
            sExitRequested = true;
        }

    }

    public final void loadBookInfo() {
        bookItem = this.getDataAccess().getBook(this.bookId);
    }

    /**
     * Skips null and already recycled bitmaps, so it can be called repeatedly on the same field.
     */
    private static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Forwards to the private initBitmaps for classes in this package; the runX methods below
     * follow the same pattern.
     */
    static void runInitBitmaps(TextReadActivity activity) {
        activity.initBitmaps();
    }

    /**
     * Needs screenWidth and screenHeight to be set first, since Bitmap.createBitmap rejects a
     * width or height of 0.
     */
    private void initBitmaps() {
        this.pageView.setScreenSize(this.screenWidth, this.screenHeight);

        // Old bitmaps are recycled before they are replaced, because each ARGB_8888 buffer takes 4
        // bytes per pixel. At 1080 by 1920 that is about 8.3 MB each, or nearly 25 MB for the
        // three together.
        recycleBitmap(this.bitmapA);
        recycleBitmap(this.bitmapB);
        recycleBitmap(this.bitmapC);
        this.bitmapA = Bitmap.createBitmap(this.screenWidth, this.screenHeight, Bitmap.Config.ARGB_8888);
        this.bitmapB = Bitmap.createBitmap(this.screenWidth, this.screenHeight, Bitmap.Config.ARGB_8888);
        this.bitmapC = Bitmap.createBitmap(this.screenWidth, this.screenHeight, Bitmap.Config.ARGB_8888);
        this.canvasA = new Canvas(this.bitmapA);
        this.nextPageCanvas = new Canvas(this.bitmapB);
        this.bufferCanvasC = new Canvas(this.bitmapC);

        this.pageView.setOnTouchListener(new PageTouchListener(this));
        // Gives the controller the current view, which was null when the controller was built in
        // onCreate.
        this.viewController.setPageView(this.pageView);
    }

    static void runOpenReader(TextReadActivity activity) {
        activity.openReader();
    }

    /**
     * Loads the book record if needed and picks a renderer by lower-cased file extension. It then
     * restores the saved position, applies colors, background and night mode, opens the file and
     * draws the first page into bitmapA.
     */
    private void openReader() {
        if (this.bookItem == null) {
            loadBookInfo();
        }

        // The check is case-insensitive, so "BOOK.EPUB" and "book.epub" both pick EpubReader.
        // Extensions other than umd, epub and qd fall through to FilePageView.
        if (this.bookItem.filePath.toLowerCase().endsWith(".umd")) {
            this.reader = new TextPageLayout(this.screenWidth, this.screenHeight, this.fontSize, this.fontColor,
                    this.backColor, this.bookItem, null);
        } // 准备epub
        else if (this.bookItem.filePath.toLowerCase().endsWith(".epub")) {
            this.reader = new EpubReader(this.screenWidth, this.screenHeight, this.fontSize, this.fontColor,
                    this.backColor, this.bookItem, null);
        } else if (this.bookItem.filePath.toLowerCase().endsWith(".qd")) {
            this.reader = new ChapterDialogs(this.screenWidth, this.screenHeight, this.fontSize, this.fontColor,
                    this.backColor, this.bookItem, null);
            // Only the qd format opens a per-book data access, keyed by the book's qdBookId and
            // accountId. onDestroy closes it.
            this.dataAccess = BookDataAccess.open(this.app, this.bookItem.qdBookId,
                    this.bookItem.accountId);
        } else {
            this.reader = new FilePageView(this.screenWidth, this.screenHeight, this.fontSize, this.fontColor,
                    this.backColor, this.bookItem, null);
        }
        // Reads the position last written by saveReadingPosition, so a layout reload resumes on
        // the same page.
        this.reader.setPosition(this.bookItem.readChapterIndex, this.bookItem.readPageIndex,
                this.bookItem.readPosition);
        this.reader.animationType = this.animationType;

        // Throws if isBig5Flag is still null, which is why loadSettings always sets it.
        this.reader.setBig5(this.isBig5Flag.equalsIgnoreCase("1"));
        recycleBitmap(this.backgroundBitmap);
        this.backgroundBitmap = loadBackgroundBitmap(this.backImage, false);
        this.reader.setBackgroundBitmap(this.backgroundBitmap);
        this.pageView.setBackColor(this.backColor);
        // Night mode overrides the colors just applied and removes the background image. The
        // loaded bitmap stays in backgroundBitmap so it can be recycled later.
        if (this.isNight == 1) {
            this.reader.setFontColor(Color.parseColor("#333333"));
            this.reader.setBackColor(Color.parseColor("#000000"));
            this.pageView.setBackColor(Color.parseColor("#000000"));
            this.reader.setBackgroundBitmap((Bitmap) null);
        }
        // Any exception while opening or drawing is reported to uiHandler as STAGE_LOAD_FAIL
        // instead of being thrown to the caller.
        try {
            this.reader.open(this.bookItem.filePath);
            // Adopts the renderer's book record, which it may have updated while opening the file.
            this.bookItem = this.reader.bookItem;
            this.reader.drawPage(this.canvasA);
        } catch (Exception e) {
            e.printStackTrace();
            this.uiHandler.sendEmptyMessage(STAGE_LOAD_FAIL);
        }
    }

    /**
     * Ids 1 to 6 pick a bundled image together with a matching back color, and also a font color
     * when autoSetFontColor is true. For example, id 3 gives backColor 0xFF545454 and, with the
     * flag set, font color #d8d8d8. Any other id, such as the -999 set by onItemSelected, returns
     * null and leaves both colors unchanged.
     */
    private Bitmap loadBackgroundBitmap(int id, boolean autoSetFontColor) {
        Bitmap bitmap = null;
        switch (id) {
            case (1):
                this.backColor = 0xFFF6DCA9;
                if (autoSetFontColor) {
                    this.fontColor = Color.parseColor("#000000");// 0xFF000000;
                }
                bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.readbg1);
                break;
            case (2):
                this.backColor = 0xFFD7E5EE;
                if (autoSetFontColor) {
                    this.fontColor = Color.parseColor("#3b494c");
                }

                bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.readbg2);
                break;
            case (3):
                this.backColor = 0xFF545454;
                if (autoSetFontColor) {
                    this.fontColor = Color.parseColor("#d8d8d8");
                }

                bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.readbg3);
                break;
            case (4):
                this.backColor = 0xFFD7D7D7;
                if (autoSetFontColor) {
                    this.fontColor = Color.parseColor("#333333");
                }

                bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.readbg4);
                break;
            case (5):
                this.backColor = 0xFFF0CAA3;
                if (autoSetFontColor) {
                    this.fontColor = Color.parseColor("#4f2903");
                }

                bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.readbg5);
                break;
            case (6):
                this.backColor = 0xFFAC9B7F;
                if (autoSetFontColor) {
                    this.fontColor = Color.parseColor("#000000");
                }

                bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.readbg6);
                break;
            // A custom image sets backColor to -1, which is 0xFFFFFFFF (opaque white), and does
            // not change the font color. If the file cannot be decoded, null is returned.
            case (-1):
                this.backColor = -1;

                bitmap = BitmapFactory.decodeFile(this.backImagePath);
                break;
        }
        // Stretches the image to exactly the screen size, without keeping its aspect ratio.
        if (bitmap != null) {
            bitmap = Bitmap.createScaledBitmap(bitmap, this.screenWidth, this.screenHeight, true);
        }

        return bitmap;
    }

    /**
     * Copies each stored key/value pair into its field and fills defaults for values that are
     * absent or 0. Numeric keys go through Integer.parseInt, so a stored value that is not a
     * number throws NumberFormatException.
     */
    private void loadSettings() {
        ArrayList<SettingItem> settings = this.getDataAccess().getSettings();
        for (int i = 0; i < settings.size(); i++) {
            SettingItem item = settings.get(i);
            if (item.key.equalsIgnoreCase("SettingBackColor")) {
                this.backColor = Integer.parseInt(item.value);
            } else if (item.key.equalsIgnoreCase("SettingBrightness")) {
                this.brightness = Integer.parseInt(item.value);
            } else if (item.key.equalsIgnoreCase("SettingFontColor")) {
                this.fontColor = Integer.parseInt(item.value);
            } else if (item.key.equalsIgnoreCase("SettingBackImage")) {
                this.backImage = Integer.parseInt(item.value);
            } else if (item.key.equalsIgnoreCase("SettingFontSize")) {
                this.fontSize = Integer.parseInt(item.value);
            } else if (item.key.equalsIgnoreCase("SettingPageSwitch")) {
                this.pageSwitchMode = Integer.parseInt(item.value);
            } else if (item.key.equalsIgnoreCase("SettingAutoScroll")) {
                this.autoScrollSpeed = Integer.parseInt(item.value);
            } else if (item.key.equalsIgnoreCase("SettingBig5")) {
                this.isBig5Flag = item.value;
            } else if (item.key.equalsIgnoreCase("SettingScreenOrientation")) {
                this.screenOrientation = item.value;
            } else if (item.key.equalsIgnoreCase("SettingWakeLock")) {
                this.wakeLock = Integer.parseInt(item.value);
            } else if (item.key.equalsIgnoreCase("SettingIsNight")) {
                this.isNight = Integer.parseInt(item.value);
            } else if (item.key.equalsIgnoreCase("SettingSystemBrightness")) {
                this.systemBrightness = Integer.parseInt(item.value);
            } else if (item.key.equalsIgnoreCase("SettingFullScreen")) {
                this.fullScreen = Integer.parseInt(item.value);
            } else if (item.key.equalsIgnoreCase("SettingBackImagePath")) {
                this.backImagePath = item.value;
            } else if (item.key.equalsIgnoreCase("SettingVolumeKeyPage")) {
                this.volumeKeyPage = Integer.parseInt(item.value);
            }
        }

        // A stored 0 counts as unset. Because 0 is also transparent black, black font or white
        // background becomes the effective default.
        if (this.fontColor == 0) {
            this.fontColor = Color.parseColor("#000000");
        }

        if (this.backColor == 0) {
            this.backColor = Color.parseColor("#FFFFFF");
        }

        // Defaults Big5 display to "1" only when the default locale's country is TW, compared
        // case-insensitively; every other country gets "0".
        if (this.isBig5Flag == null) {
            if (Locale.getDefault().getCountry().equalsIgnoreCase("tw")) {
                this.isBig5Flag = "1";
            } else {
                this.isBig5Flag = "0";
            }
        }

        // The first launch stores mode 1, so later launches read a real value instead of the -1
        // sentinel.
        if (this.pageSwitchMode == -1) {
            this.pageSwitchMode = 1;
            SettingAccess.saveSetting(this.getDataAccess(), "SettingPageSwitch", String
                    .valueOf(this.pageSwitchMode));
        }

        // A missing orientation or "0" passes the current configuration's orientation value to
        // setRequestedOrientation.
        if (this.screenOrientation == null || this.screenOrientation.equalsIgnoreCase("0")) {
            setRequestedOrientation(getResources().getConfiguration().orientation);
        }
        // The volume-key setting is written back on every load, even when it was read unchanged.
        SettingAccess.saveSetting(this.getDataAccess(), "SettingVolumeKeyPage", String
                .valueOf(this.volumeKeyPage));
    }

    /**
     * Builds the full-screen popup menu only once and reuses it on later calls. The
     * TouchInterceptor receives touches on the popup.
     */
    public final void initMenu() {
        if (!this.isFinishing()) {
            if (this.menuView == null) {
                this.menuView = new ContextLinearLayout(this);
                this.popupWindow2 = new PopupWindow(this.menuView, this.screenWidth, this.screenHeight);
                this.popupWindow2.setFocusable(true);
                this.popupWindow2.setBackgroundDrawable(new BitmapDrawable());
                this.popupWindow2.setOutsideTouchable(false);
                this.popupWindow2.setTouchInterceptor(new TouchInterceptor(this));
            }
        }
    }

    public final void showMessage(String title) {
        if (!this.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示").setIcon(android.R.drawable.ic_dialog_info).setMessage(title).setPositiveButton("确认",
                    null).show();
        }
    }

    /**
     * Acts only for the qd renderer. It returns RESULT_OK to any caller with IsDownloadAll and the
     * QDBookId, finishes, and opens the main screen with the same extras.
     */
    private void finishWithDownloadAll() {
        if (this.reader instanceof ChapterDialogs) {
            this.viewController.hideMenu();

            Intent intent = new Intent();
            intent.putExtra("IsDownloadAll", true);
            intent.putExtra("QDBookId", this.bookItem.qdBookId);
            intent.setClass(this, MainGroupActivity.class);

            setResult(RESULT_OK, intent);
            this.finish();
            startActivity(intent);
        }
    }

    /**
     * Called repeatedly to scroll one pixel at a time. When the offset reaches the bottom, it
     * advances the renderer and starts the next page from the top.
     */
    static void runAutoPage(final TextReadActivity activity) {
        if (activity.pageView instanceof AutoScrollView) {
            AutoScrollView scrollView = (AutoScrollView) activity.pageView;
            float y = scrollView.getScrollOffset();
            // Example: with screenHeight 800, an offset of 799 gives 800 >= 800, so the offset
            // resets to 0 and is then stored as 1.
            if (y + 1 >= activity.screenHeight) {
                y = 0;
                activity.reader.drawPage(activity.canvasA);
                try {
                    activity.reader.nextPage();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // At the last page it shows a toast and rebuilds the page view for the current
                // mode, which ends the auto-scroll view.
                if (activity.reader.isLastPage()) {
                    activity.toast.show(activity, "当前已经是最后一页", Toast.LENGTH_SHORT);
                    activity.createPageView();
                    return;
                } else {
                    activity.reader.drawPage(activity.nextPageCanvas);
                }
            }
            scrollView.setScrollOffset(y + 1);
            activity.pageView.setBitmaps(activity.bitmapA, activity.bitmapB);
            activity.pageView.postInvalidate();
        }
    }

    /**
     * Rebuilds the view for the current switch mode and its bitmaps, redraws the current page and
     * sets it as content. It also clears readerReady, so the next back press exits.
     */
    private void createPageView() {
        this.readerReady = false;
        createViewForMode();
        this.initBitmaps();
        refreshPageView();
        setContentView(this.pageView);
    }

    /**
     * Hides the menu, moves the renderer to the given chapter, page and position, and redraws
     * without animation.
     */
    public final void goToPosition(int currentChapterIndex, int currentPageIndex, int currentPosition) {
        this.viewController.hideMenu();
        this.reader.goToPosition(currentChapterIndex, currentPageIndex, currentPosition);
        this.refreshPageView();
    }

    /**
     * Passes the book's identity, its directory and the current chapter to the directory screen.
     * The answer arrives in onActivityResult under REQUEST_GOTO_PAGE.
     */
    public final void openDirectory() {
        this.viewController.hideMenu();

        Intent intent = new Intent();
        intent.putExtra("BookId", this.bookId);
        intent.putExtra("directory", this.reader.getDirectory());
        intent.putExtra("bookName", this.bookItem.bookName);
        intent.putExtra("QDBookId", this.bookItem.qdBookId);
        // IsTxt is sent as 1 or 0 rather than as a boolean.
        intent.putExtra("IsTxt", this.bookItem.bookType.equalsIgnoreCase("txt") ? 1 : 0);
        intent.putExtra("FilePath", this.bookItem.filePath);
        intent.putExtra("chapterIndex", reader.getChapterIndex());
        // The qd type uses its own directory screen; every other type shares DirectoryActivity.
        if (this.bookItem.bookType.equalsIgnoreCase("qd")) {
            intent.setClass(TextReadActivity.this, QDDirectoryActivity.class);
        } else {
            intent.setClass(this, DirectoryActivity.class);
        }

        if (Build.VERSION.SDK_INT >= 5) {
            SdkCompat.run(new DirectoryOpenCallback(this));
        }
        startActivityForResult(intent, REQUEST_GOTO_PAGE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.viewController.setPageView(null);
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.readerReady) {
                createPageView();
            } else {
                sExitRequested = false;
                finish();
                Intent intent = new Intent();
                intent.setClass(this, MainGroupActivity.class);
                startActivity(intent);
            }
            return true;
        }
        return false;
    }

    /**
     * Draws the current page to bitmapA before advancing and the new page to bitmapB after, then
     * animates from A to B. It returns false if advancing threw or if the reader is now on the
     * last page.
     */
    private boolean scrollNextPage() {
        boolean result = false;
        this.pageView.resetAnimation();
        // The touch point sits just inside the bottom-right corner, so page-flip views start the
        // turn from that corner. The previous-page path uses the bottom-left corner instead.
        this.pageView.setTouchPoint(this.screenWidth - 0.9f, this.screenHeight - 0.9f);
        this.reader.drawPage(this.canvasA);
        try {
            result = this.reader.nextPage();
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        if (this.reader.isLastPage()) {
            this.handleLastPage();
            result = false;
        } else {
            if (result) {
                this.reader.drawPage(this.nextPageCanvas);
                this.pageView.setBitmaps(this.bitmapA, this.bitmapB);
                this.pageView.animateNext();
            }
        }
        return result;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = true;
        int keyCode = event.getKeyCode();

        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // Only non-UP actions turn a page, so a press and release turns one page, and held
            // keys that repeat DOWN events turn several. UP events are still reported as handled.
            if (event.getAction() != KeyEvent.ACTION_UP) {
                // While text-to-speech is playing, or when volume paging is off, these keys return
                // false and no page is turned.
                if (this.ttsPlayer != null && this.ttsPlayer.isPlaying) {
                    result = false;
                } else if (this.volumeKeyPage == 1) {
                    this.scrollNextPage();
                } else {
                    result = false;
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (event.getAction() != KeyEvent.ACTION_UP) {

                if (this.ttsPlayer != null && this.ttsPlayer.isPlaying) {
                    result = false;
                } else if (this.volumeKeyPage == 1) {
                    pageView.resetAnimation();
                    pageView.setTouchPoint(0.9f, this.screenHeight - 0.9f);
                    this.reader.drawPage(this.canvasA);

                    try {
                        this.reader.prevPage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The first-page check runs after prevPage, so moving onto the first page
                    // shows the toast instead of an animation.
                    if (this.reader.isFirstPage()) {
                        this.toast.show(this, "当前已经是第一页", Toast.LENGTH_SHORT);
                    } else {
                        this.reader.drawPage(this.nextPageCanvas);
                        this.pageView.setBitmaps(this.bitmapA, this.bitmapB);
                        this.pageView.animatePrevious();
                    }
                } else {
                    result = false;
                }
            }
        } else {
            result = super.dispatchKeyEvent(event);
        }

        return result;
    }

    /**
     * Writes chapter, page and position to storage and mirrors them into bookItem, which
     * openReader reads on the next reload. It does nothing before a renderer exists.
     */
    private void saveReadingPosition() {
        if (this.reader != null) {
            int[] position = this.reader.getPosition();
            float percent = this.reader.getPercent();
            String summary = reader.getSummary();
            int length = position.length;
            // Renderers that return only two values get 1 as the position, so {4, 2} is stored as
            // chapter 4, page 2, position 1.
            this.getDataAccess().updateReadingProgress(this.bookId, position[0], position[1],
                    (length > 2 ? position[2] : 1), percent, 0, summary);

            this.bookItem.readChapterIndex = position[0];
            this.bookItem.readPageIndex = position[1];
            this.bookItem.readPosition = (length > 2 ? position[2] : 1);
        }
    }

    static void runRefreshPageView(TextReadActivity activity) {
        activity.refreshPageView();
    }

    /**
     * Does nothing while an animation runs, so a redraw cannot replace bitmaps in the middle of a
     * turn. Passing bitmapA twice shows a still page.
     */
    private void refreshPageView() {
        if (this.pageView != null && this.reader != null && !this.pageView.isAnimating()) {
            this.reader.drawPage(this.canvasA);
            this.pageView.setBitmaps(this.bitmapA, this.bitmapA);
            this.pageView.postInvalidate();
        }
    }

    @Override
    protected void onDestroy() {
        if (this.ttsPlayer != null) {
            this.ttsPlayer.release();
        }
        if (chapterThread != null) {
            try {
                chapterThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (downloadThread != null) {
            try {
                downloadThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (bookmarkThread != null) {
            try {
                bookmarkThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Saving runs before the bitmaps are recycled and before the book's data access is closed.
        this.saveReadingPosition();
        if (popupWindow2 != null) {
            DialogUtil.dismissDialog(popupWindow2);
        }

        closeDialog(loadingDialog);
        this.readerReady = false;
        super.onDestroy();
        if (this.autoSaveTimer != null) {
            this.autoSaveTimer.cancel();
        }
        if (this.bitmapA != null) {
            this.bitmapA.recycle();
        }
        if (this.bitmapB != null) {
            this.bitmapB.recycle();
        }
        if (this.backgroundBitmap != null) {
            this.backgroundBitmap.recycle();
        }
        bitmapA = null;
        bitmapB = null;
        backgroundBitmap = null;
        // Set only when a qd book was opened.
        if (this.dataAccess != null) {
            this.dataAccess.close();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GOTO_PAGE) {// 从目录中返回到阅读
            if (resultCode != RESULT_CANCELED) {
                if (resultCode == RESULT_OK && data != null) {
                    if (data.hasExtra("IsDownloadAll")) {
                        this.finishWithDownloadAll();
                    } else {
                        // A position and a chapter can both be present; the position is applied
                        // first and the chapter after. A two-element position gets 0 as the third
                        // value.
                        if (data.hasExtra("GoToToPosition")) {
                            int[] bytePosition = data.getIntArrayExtra("GoToToPosition");
                            if (bytePosition != null) {
                                int length = bytePosition.length;
                                this.goToPosition(bytePosition[0], bytePosition[1], (length > 2 ? bytePosition[2] : 0));
                            }
                        }

                        // A missing GoToChapter reads as -1 and is ignored.
                        if (data.hasExtra("GoToChapter")) {
                            int chapterIndex = data.getIntExtra("GoToChapter", -1);
                            if (chapterIndex >= 0) {
                                if (this.viewController != null) {
                                    this.viewController.hideMenu();
                                }

                                reader.goToChapter(chapterIndex);
                                this.refreshPageView();
                            }
                        }

                    }
                }
            }
        } else if (requestCode == REQUEST_DOWNLOAD_CHAPTER) {
            if (resultCode == RESULT_CANCELED) {
                this.toast.show(this, "下载章节失败", Toast.LENGTH_LONG);
            } else if (resultCode == RESULT_OK) {

                BasePageRenderer textReader = reader;
                if (data != null) {
                    if (data.hasExtra("IsDownloadAll")) {
                        this.finishWithDownloadAll();
                    } else {
                        int chapterIndex = data.getIntExtra("ChapterIndex", -1);
                    }
                }

            }
        } else if (requestCode == 3) {
            loadSettings();
            createViewForMode();

            if (fullScreen == 1) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            reloadAfterConfigChange();
        } else if (requestCode == REQUEST_CUSTOM_BACK_IMAGE) {
            if (resultCode == RESULT_CANCELED) {
                this.toast.show(this, "选取图片失败", Toast.LENGTH_LONG);
            } else if (resultCode == RESULT_OK) {
                // Resolves the picked image's URI to a file path through the MediaStore DATA
                // column, then saves it as the custom background.
                Uri selectedImageUri = data.getData();

                String[] projection = { MediaStore.Images.Media.DATA };
                Cursor cursor = managedQuery(selectedImageUri, projection, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                String path = cursor.getString(column_index);
                SettingAccess.saveSetting(this.getDataAccess(), "SettingBackImagePath", path);
                this.backImagePath = path;
                this.backImage = -1;
                recycleBitmap(this.backgroundBitmap);
                // Id -1 with autoSetFontColor true sets backColor to -1, leaves fontColor as it
                // was, and decodes the chosen file.
                this.backgroundBitmap = loadBackgroundBitmap(this.backImage, true);
                this.reader.setBackgroundBitmap(this.backgroundBitmap);
                this.pageView.setBackColor(this.backColor);
                this.reader.setFontColor(this.fontColor);
                this.refreshPageView();

                this.getDataAccess().updateSetting("SettingBackImage", Integer.toString(this.backImage));
                this.getDataAccess().updateSetting("SettingFontColor", Integer.toString(this.fontColor));
                // A custom background turns night mode off, so the new image is not hidden by the
                // night colors.
                if (this.isNight == 1) {
                    this.isNight = 0;
                    this.getDataAccess().updateSetting("SettingIsNight", String.valueOf(this.isNight));
                }

            }
        }
    }

    @Override
    public final void onItemSelected(int parameter) {
        if (this.isFontColorMode) {
            this.fontColor = parameter;

            this.getDataAccess().updateSetting("SettingFontColor", Integer.toString(this.fontColor));

            reader.setFontColor(this.fontColor);
        } else {
            this.backColor = parameter;
            // -999 marks a plain color with no image. loadBackgroundBitmap has no case for it, so
            // later loads return no bitmap and keep the stored backColor.
            this.backImage = -999;

            this.reader.setBackgroundBitmap((Bitmap) null);

            this.getDataAccess().updateSetting("SettingBackImage", Integer.toString(this.backImage));
            this.getDataAccess().updateSetting("SettingBackColor", Integer.toString(this.backColor));

            reader.setBackColor(this.backColor);
            this.pageView.setBackColor(this.backColor);
        }

        // Picking either color turns night mode off and saves that.
        if (this.isNight == 1) {
            this.isNight = 0;
            this.getDataAccess().updateSetting("SettingIsNight", String.valueOf(this.isNight));
        }
        refreshPageView();
    }

    /**
     * Starts at most one download at a time, checked through downloadThread. Free chapters
     * download in the background behind a progress dialog. VIP chapters open the purchase screen
     * when logged in; otherwise they queue a retry and request login.
     */
    public final void openChapter(int bookId, ChapterItem chapter, int chapterIndex) {
        if (!this.isFinishing()) {
            if (this.downloadThread == null || !this.downloadThread.isAlive()) {
                if (chapter.isVip == 0) {
                    String waitText = "正在下载书籍,请稍候...\n" + this.getLoadingTip();
                    loadingDialog = ProgressDialog.show(TextReadActivity.this, null, waitText, true, true);
                    loadingDialog.show();

                    this.downloadThread = new Thread(new ChapterDownloadTask(this, bookId, chapter, chapterIndex));
                    downloadThread.start();
                } else {
                    if (this.isLoggedIn()) {
                        Intent intent = new Intent();
                        intent.putExtra("QDBookId", bookId);
                        intent.putExtra("ChapterId", chapter.chapterId);
                        intent.putExtra("ChapterIndex", chapterIndex);
                        intent.setClass(this, BuyActivity.class);

                        // The purchase screen's answer returns under REQUEST_DOWNLOAD_CHAPTER.
                        this.startActivityForResult(intent, REQUEST_DOWNLOAD_CHAPTER);
                    } else {
                        // run the chapter click again once the user has logged in
                        this.pendingLoginTask = new PendingChapterClick(this, bookId, chapter, chapterIndex);
                        requestLogin();
                    }
                }
            }
        }
    }

    /**
     * Runs the bookmark download on bookmarkThread. It replaces any earlier reference, so
     * onDestroy joins only the latest one.
     */
    public final void startBookmarkDownload() {
        this.toast.show(this, "正在下载书签...", Toast.LENGTH_SHORT);
        this.bookmarkThread = new Thread(new BookmarkDownloadTask(this));
        bookmarkThread.start();
    }

    /**
     * Uploads a bookmark only for the qd renderer, and only when it reports a current chapter.
     */
    public final void uploadBookmark() {
        if (this.reader instanceof ChapterDialogs) {
            ChapterDialogs reader = ((ChapterDialogs) this.reader);
            ChapterItem chapter = reader.getCurrentChapter();
            if (chapter != null) {
                this.toast.show(this, "正在上传书签,完成后会出现提示框...", Toast.LENGTH_SHORT);
                this.bookmarkThread = new Thread(new BookmarkUploadTask(this, chapter));
                bookmarkThread.start();
            }
        }
    }

    static void runReloadLayout(TextReadActivity activity) {
        activity.reloadAfterConfigChange();
    }

    /**
     * Saves the position first so the reopened renderer resumes there. It then drops the old
     * bitmaps, recomputes the screen size, rebuilds bitmaps and the renderer, and notifies
     * uiHandler.
     */
    private void reloadAfterConfigChange() {
        this.saveReadingPosition();
        if (this.bitmapA != null) {
            this.bitmapA.recycle();
        }
        if (this.bitmapB != null) {
            this.bitmapB.recycle();
        }
        if (this.backgroundBitmap != null) {
            this.backgroundBitmap.recycle();
        }
        bitmapA = null;
        bitmapB = null;
        backgroundBitmap = null;

        // The controller's references are cleared together with the bitmaps just recycled.
        this.viewController.frontBitmap = null;
        this.viewController.backBitmap = null;

        this.updateScreenSize();

        this.initBitmaps();
        openReader();
        // Shows the first drawn page on both sides until the handler reacts to MSG_BUFFER_LOADED.
        pageView.setBitmaps(bitmapA, bitmapA);

        uiHandler.sendEmptyMessage(MSG_BUFFER_LOADED);
    }

    static void runUpdateScreenSize(TextReadActivity activity) {
        activity.updateScreenSize();
    }

    /**
     * Updates the screen size according to the current full screen setting
     */
    private void updateScreenSize() {
        // Example: with a 1920-pixel display height and a statusBarHeight of 72, the
        // non-fullscreen branch leaves 1848. With the default statusBarHeight of 0, both branches
        // give the same size.
        if (this.fullScreen == 1) {
            this.screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
            this.screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        } else {
            this.screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
            this.screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
            this.screenHeight -= this.statusBarHeight;
        }
    }

    /**
     * Modes 0 to 5 map to the six view classes. Any other value leaves pageView as it was and sets
     * no content.
     */
    private void createViewForMode() {
        if (this.pageSwitchMode == 0) {
            this.pageView = new ScrollPageView(this);
        } else if (this.pageSwitchMode == 1) {
            this.pageView = new LayerHost(this);
        } else if (this.pageSwitchMode == 2) {
            this.pageView = new PageFlipView(this);
        } else if (this.pageSwitchMode == 3) {
            this.pageView = new PageFlipView2(this);
        } else if (this.pageSwitchMode == 4) {
            this.pageView = new ScrollPageView2(this);
        } else if (pageSwitchMode == 5) {
            this.pageView = new ContextFlipView(this);
        }
        if (this.pageView != null) {
            this.setContentView(this.pageView);
        }
    }

    static void runHandleLastPage(TextReadActivity activity) {
        activity.handleLastPage();
    }

    /**
     * For the qd renderer it asks whether to check for updates and subscribe to the next chapter,
     * handled by the confirm and cancel listeners. Other renderers only show a last-page toast.
     */
    private void handleLastPage() {
        if (this.reader instanceof ChapterDialogs) {
            if (!isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("当前已经是最后一页，是否检查更新，并且订阅下一章吗？");
                builder.setTitle("提示");
                builder.setPositiveButton("确认", new ConfirmNextListener(this));
                builder.setNegativeButton("取消", new CancelNextListener(this));

                builder.show();
            }
        } else {
            this.toast.show(this, "当前已经是最后一页", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Shows a progress dialog and runs UpdateCheckTask on downloadThread, so openChapter will not
     * start a download while the check is alive.
     */
    static void runCheckUpdate(final TextReadActivity activity) {
        if (!activity.isFinishing()) {
            activity.loadingDialog = ProgressDialog.show(activity, null, "正在检查更新,请稍候...\n" + activity.getLoadingTip(), true, true);
            activity.loadingDialog.show();

            activity.downloadThread = new Thread(new UpdateCheckTask(activity));
            activity.downloadThread.start();
        }
    }
}
