/*
 * Runs the reading screen: it picks a page renderer from the book file's extension, draws the
 * current and the target page into two full-screen bitmaps, and hands both to a swappable flip
 * view that animates between them. Display settings (colors, background image, font size, line
 * height, brightness, flip style, night mode, full screen) are held in fields, pushed into the
 * renderer and flip view, and written back to the DataStore when changed. Touches are checked in
 * turn against the ad area, TTS playback, the praise button and keyword marks before reaching the
 * flip view, and keys turn pages. createPageView must run before openBook, because openBook calls
 * initBitmaps, which sizes the current pageView and binds it to the chapter list. The reading
 * position is saved to the store and to the book on pause, stop, font change and at the start of
 * every reopen.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.DataAccess.DataStore;
import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.book.PraiseManager;
import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.model.Bookmark;
import com.jaltelio.QDReader.model.ChapterItem;
import com.jaltelio.QDReader.model.KeywordMark;
import com.jaltelio.QDReader.model.SettingItem;
import com.jaltelio.QDReader.pagination.EpubPageRenderer;
import com.jaltelio.QDReader.pagination.OnlinePageRenderer;
import com.jaltelio.QDReader.pagination.PageRenderer;
import com.jaltelio.QDReader.pagination.PlainPageRenderer;
import com.jaltelio.QDReader.pagination.QdPageRenderer;
import com.jaltelio.QDReader.pagination.UmdPageRenderer;
import com.jaltelio.QDReader.support.ClickThrottle;
import com.jaltelio.QDReader.support.DialogHelper;
import com.jaltelio.QDReader.support.TaskUtil;
import com.jaltelio.QDReader.support.WindowHelper;
import com.jaltelio.QDReader.tts.TtsPlayer;
import com.jaltelio.QDReader.ui.BuyActivity;
import com.jaltelio.QDReader.ui.InteractionActivity;
import com.jaltelio.QDReader.ui.MainGroupActivity;
import com.jaltelio.QDReader.ui.dialog.OptionDialog;
import com.jaltelio.QDReader.ui.dialog.PraiseDialogView;
import com.jaltelio.QDReader.ui.dialog.PraiseTopView;
import com.jaltelio.QDReader.ui.pageflip.AutoScrollFlipView;
import com.jaltelio.QDReader.ui.pageflip.CoverFlipView;
import com.jaltelio.QDReader.ui.pageflip.CurlFlipView;
import com.jaltelio.QDReader.ui.pageflip.FlipPageView;
import com.jaltelio.QDReader.ui.pageflip.NoneFlipView;
import com.jaltelio.QDReader.ui.pageflip.ReaderCallback;
import com.jaltelio.QDReader.ui.pageflip.ScrollFlipView;
import com.jaltelio.QDReader.ui.pageflip.SimpleFlipView;
import com.jaltelio.QDReader.ui.pageflip.SlideFlipView;
import com.jaltelio.QDReader.ui.readermenu.ReaderMenuPanel;
import com.jaltelio.QDReader.ui.textread.ChapterListController;
import com.jaltelio.QDReader.ui.v3.MoreActivity;
import com.jaltelio.QDReader.ui.v3.ShowADActivity;
import com.jaltelio.QDReader.ui.v3.ShowBookLastPageActivity;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.jaltelio.QDReader_C151460.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;

/**
 * 阅读主界面的视图，包含所有阅读控制功能
 */
public final class ReadPageView extends ReaderPageView implements View.OnTouchListener, ReaderCallback {
    /**
     * Book being read. openBook reads its chapterIndex, chapterOffset and chapterPosition to
     * restore progress, and saveReadState overwrites them with the renderer's current position.
     */
    private BookItem2 book;

    /**
     * Renderer chosen in openBook. It stays null until a book with a file path has been opened,
     * and saveReadState, getChapterCount, downloadChapter, nextPage and getCurrentChapter check it
     * for null before use.
     */
    private PageRenderer pageProvider;
    /**
     * Flip view currently in the layout. createPageView replaces it on every flip-style change,
     * and startAutoScroll replaces it with an AutoScrollFlipView until stopAutoScroll builds a
     * regular one again.
     */
    private FlipPageView pageView;
    /**
     * Panel that handleMenuKey shows in place of closing the book while the book is still
     * receiving updates.
     */
    private ReaderMenuPanel chapterIndexCurrent;

    /**
     * Pixel width of the default display, refreshed by updateScreenSize.
     */
    private int screenWidth;
    /**
     * Copy of screenBottom, returned by getScreenHeight.
     */
    private int screenHeight;
    /**
     * Usable page height: the display height, minus statusBarHeight unless fullScreen is 1. Every
     * page bitmap and scaled background is created at screenWidth by screenBottom.
     */
    private int screenBottom;

    /**
     * Records whether the open color dialog edits the font color (true) or the background color
     * (false).
     */
    private boolean textColorFlag;

    private ProgressDialog loadingDialog;

    private Handler handler;

    private int backImage;

    /**
     * Flip style index. createPageView maps 0 to 5 onto the cover, slide, scroll, none, curl and
     * simple flip views, and a stored value of -1 is replaced with 1.
     */
    private int pageSwitch;
    /**
     * When 1, volume and D-pad keys turn pages in dispatchKeyEvent; any other value leaves
     * key-downs unhandled.
     */
    private int volumeKeyPage;

    /**
     * Draws into leftPageBitmap, which holds the page shown before a turn.
     */
    private Canvas pageCanvas;
    /**
     * Bitmap for the page currently on screen; the flip view gets it as one of the two pages
     * passed to setPages.
     */
    private Bitmap leftPageBitmap;
    /**
     * Bitmap for the page being turned to, drawn through canvasForTouch after nextPage or prevPage
     * succeeds.
     */
    private Bitmap fullScreenBitmap;
    /**
     * Strip 20 dp tall at the bottom of the page, drawn through bottomCanvas.
     */
    private Bitmap bottomBitmap;
    private Canvas canvasForTouch;
    private Canvas bottomCanvas;


    // 是否全屏
    private int fullScreen;

    // 是否下载下一章
    private boolean autoDownloadNextChapter;

    /**
     * Cancelled in onStop when present.
     */
    private Timer autoScrollTimer;

    /**
     * Auto-scroll speed value; the speed dialog maps 50 and 100 to its second and third choices
     * and anything else to the first.
     */
    private int autoScrollSpeed;

    /**
     * 1 while night colors are applied. applyNightMode toggles it, and setColor and setBackImage
     * reset it to 0 and persist that.
     */
    private int isNight;

    // 屏幕亮度
    private int brightness;
    // 系统屏幕亮度
    private int systemBrightness;
    /**
     * Background color shared by the renderer and flip view. loadBackBitmap overwrites it for the
     * built-in images and for a custom image.
     */
    private int backColor;
    private String backImagePath;
    private int fontColor;
    private int wakeLock;

    /**
     * "1" (case-insensitive) turns on setBig5 in the renderer; when no setting exists, it defaults
     * from the locale's country.
     */
    private String bigFive;
    private String screenOrientation;
    // 标题栏的高度
    private int statusBarHeight;
    private int fontSize;
    private Context context;
    private LayoutInflater inflater;

    private PraiseManager praiseManager;
    /**
     * Copied into each new renderer by openBook.
     */
    private int praiseCountValue;

    /**
     * Background bitmap scaled to screen size. It is recycled before every reload and is not
     * passed to the renderer while night mode is on.
     */
    private Bitmap backBitmap;

    /**
     * -1 means the help flag has not yet been read from settings; 1 means the praise help popup
     * has already been shown and is not shown again.
     */
    private int helpPraiseFlag;

    private DataStore settingsStore;
    private BroadcastReceiver batteryReceiver;
    private PopupWindow praisePopup;

    private TextReadActivity activity;
    private WindowHelper shelfHelper;
    /**
     * Runnable posted by postHidePageMenu after most actions that change the page or the menus.
     */
    private Runnable hidePageMenu;
    private ChapterListController chapterList;
    /**
     * True when the book opened at its saved progress or at a chapter index of 0 or below.
     */
    private boolean chapterStart;
    /**
     * Set the first time openBook applies the "ChapterIndex" intent extra, so later reopens (font,
     * flip style, full screen) restore saved progress instead of jumping back to that chapter.
     */
    private boolean chapterExtraUsed;
    /**
     * Reset to 0 when the current chapter finishes downloading.
     */
    private long praiseTime;
    private PraiseDialogView praiseDialogView;
    private PraiseTopView praiseTopView;
    private String tag;
    /**
     * True while auto-scroll mode is active. The back key then leaves auto-scroll instead of
     * closing the book.
     */
    private boolean chapterPendingLoad;
    private TtsPlayer ttsPlayer;
    /**
     * Location of the last ACTION_DOWN that reached the praise check; onMenuPressed tests it
     * against the praise area.
     */
    private PointF touchPoint;

    /**
     * Skips null and already-recycled bitmaps, so it can be called on the same field several
     * times, as onStop and initBitmaps both do.
     */
    private static void recycleBitmap(Bitmap bmp) {
        if (bmp != null && !bmp.isRecycled())
            bmp.recycle();
    }

    /**
     * Passes null to the base constructor; none of the fields are set here.
     */
    protected ReadPageView() {
        super(null);
    }

    /**
     * Package-level static accessors let the listener and task classes used below read and change
     * this view's private state.
     */
    static TextReadActivity getActivity(ReadPageView view) {
        return view.activity;
    }

    static BookItem2 getBook(ReadPageView view) {
        return view.book;
    }

    static ReaderMenuPanel getReaderMenuPanel(ReadPageView view) {
        return view.chapterIndexCurrent;
    }

    static DataStore getSettingsStore(ReadPageView view) {
        return view.settingsStore;
    }

    static FlipPageView getPageView(ReadPageView view) {
        return view.pageView;
    }

    static TtsPlayer getTtsPlayer(ReadPageView view) {
        return view.ttsPlayer;
    }

    static Bitmap getLeftPageBitmap(ReadPageView view) {
        return view.leftPageBitmap;
    }

    static Bitmap getFullScreenBitmap(ReadPageView view) {
        return view.fullScreenBitmap;
    }

    static PageRenderer getPageProvider(ReadPageView view) {
        return view.pageProvider;
    }

    static int getAutoScrollSpeed(ReadPageView view) {
        return view.autoScrollSpeed;
    }

    static void setAutoScrollSpeed(ReadPageView view, int speed) {
        view.autoScrollSpeed = speed;
    }

    static boolean isTextColorFlag(ReadPageView view) {
        return view.textColorFlag;
    }

    static boolean isChapterPendingLoad(ReadPageView view) {
        return view.chapterPendingLoad;
    }

    static Handler getViewHandler(ReadPageView view) {
        return view.handler;
    }

    /**
     * Returns true only when the renderer actually moved to the next page and the flip animation
     * started.
     */
    static boolean turnPage(ReadPageView view) {
        return view.tryTurnPage();
    }

    static void exitAutoScroll(ReadPageView view) {
        view.stopAutoScroll();
    }

    /**
     * Dismisses the praise popup but keeps the reference; onStop is where the field is cleared.
     */
    static void dismissPraisePopup(ReadPageView view) {
        if (view.praisePopup != null) {
            view.praisePopup.dismiss();
        }
    }

    static void doPraise(ReadPageView view) {
        view.praiseChapter();
    }

    static void toast(ReadPageView view, String message) {
        view.showToast(message);
    }

    /**
     * Removes every child, including an auto-scroll view or a leftover "+1" label, and then adds
     * the flip view chosen by pageSwitch at full size (-1, -1 are MATCH_PARENT). Any value outside
     * 0 to 5 leaves pageView set to its previous instance. Bitmaps and the touch listener are not
     * set up here; initBitmaps, usually through openBook, must follow.
     */
    private void createPageView() {
        removeAllViews();
        if (pageSwitch == 0) {
            pageView = new CoverFlipView(context);
        } else if (pageSwitch == 1) {
            pageView = new SlideFlipView(context);
        } else if (pageSwitch == 2) {
            pageView = new ScrollFlipView(context);
        } else if (pageSwitch == 3) {
            pageView = new NoneFlipView(context);
        } else if (pageSwitch == 4) {
            pageView = new CurlFlipView(context);
        } else if (pageSwitch == 5) {
            pageView = new SimpleFlipView(context);
        }
        // The surface z-order listener is registered only on SDK level 5 and above.
        if (Build.VERSION.SDK_INT >= 5)
            TaskUtil.addZOrderListener(new SurfaceZOrderListener(this));
        pageView.setCallback(this);
        addView(pageView, -1, -1);
    }

    /**
     * Reads the raw display size and takes off the status bar height unless in full screen. For
     * example, a 1080 by 1920 display with a 60 px status bar and fullScreen 0 gives screenWidth
     * 1080 and screenBottom 1860.
     */
    private void updateScreenSize() {
        screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        screenBottom = activity.getWindowManager().getDefaultDisplay().getHeight();

        if (fullScreen != 1) {
            screenBottom -= statusBarHeight;
        }
        screenHeight = screenBottom;
    }

    /**
     * Recycles and reallocates the page bitmaps at the current screen size in RGB_565, and creates
     * new canvases because each canvas wraps one specific bitmap. It also attaches this view as
     * the touch listener of the current pageView and binds the chapter list to it, so it must run
     * after each createPageView.
     */
    private void initBitmaps() {
        pageView.setSize(screenWidth, screenBottom);
        recycleBitmap(leftPageBitmap);
        recycleBitmap(fullScreenBitmap);
        recycleBitmap(bottomBitmap);
        // 创建一个全屏的位图
        leftPageBitmap = Bitmap.createBitmap(screenWidth, screenBottom, Bitmap.Config.RGB_565);
        fullScreenBitmap = Bitmap.createBitmap(screenWidth, screenBottom, Bitmap.Config.RGB_565);
        // The bottom strip is screen-wide and 20 dp tall, converted to pixels by the activity.
        bottomBitmap = Bitmap.createBitmap(screenWidth, activity.dpToPx(20), Bitmap.Config.RGB_565);

        // 设置画布，用于对全屏位图进行绘图
        pageCanvas = new Canvas(leftPageBitmap);
        canvasForTouch = new Canvas(fullScreenBitmap);
        bottomCanvas = new Canvas(bottomBitmap);
        pageView.setOnTouchListener(this);

        chapterList.bind(pageView);
    }

    /**
     * Saves the current position, recomputes size and bitmaps, builds a renderer for the book's
     * file, positions it, applies background and night colors, loads the file and draws the first
     * visible page. It is re-run after font, flip-style, full-screen and settings changes, so the
     * position saved at the start is what carries the reader back to the same place.
     */
    @Override
    public void openBook() {
        // 记录当前的阅读进度
        saveReadState();

        // Drops any chapter or item list the chapter list controller was still waiting to show for
        // the previous layout.
        chapterList.pendingChapter = null;
        chapterList.pendingItems = null;

        updateScreenSize();

        initBitmaps();

        // A missing book or file path sends message 5 to the handler, the same message used when
        // loading fails. Otherwise the lowercased path's extension picks the renderer, for example
        // "Story.EPUB" gives EpubPageRenderer; any extension other than .umd, .epub or .qd falls
        // back to the plain text renderer, and only the .qd renderer receives a reference back to
        // this view.
        if (book == null) {
            handler.sendEmptyMessage(5);
        } else if (book.filePath == null) {
            handler.sendEmptyMessage(5);
        } else {
            // 选择使用哪种页渲染提供者

            if (book.filePath.toLowerCase(Locale.getDefault()).endsWith(".umd")) {
                // 文件格式为umd
                pageProvider = new UmdPageRenderer(screenWidth, screenBottom, fontSize, fontColor, backColor, book, activity);
            } else if (book.filePath.toLowerCase(Locale.getDefault()).endsWith(".epub")) {
                // 文件格式为epub
                pageProvider = new EpubPageRenderer(screenWidth, screenBottom, fontSize, fontColor, backColor, book, activity);
            } else if (book.filePath.toLowerCase(Locale.getDefault()).endsWith(".qd")) {
                // 文件格式为qd
                pageProvider = new QdPageRenderer(screenWidth, screenBottom, fontSize, fontColor, backColor, book, activity);
                ((QdPageRenderer) pageProvider).setReaderView(this);
            } else {
                // 默认使用文本格式渲染提供者
                pageProvider = new PlainPageRenderer(screenWidth, screenBottom, fontSize, fontColor, backColor, book, activity);
            }

            pageView.setProvider(pageProvider);

            final Intent intent = activity.getIntent();
            // True only on the first openBook of an activity started with a "ChapterIndex" extra,
            // because chapterExtraUsed is set right after.
            final boolean fromExtra = intent.hasExtra("ChapterIndex") && !chapterExtraUsed;
            if (fromExtra) {
                chapterExtraUsed = true;
                // 根据指定章节打开阅读进度
                int chapterIndex = intent.getIntExtra("ChapterIndex", -1);
                // Jumping to a requested chapter resets the book's offset and position to 0 before
                // the renderer is positioned.
                book.chapterIndex = chapterIndex;
                book.chapterOffset = 0;
                book.chapterPosition = 0;
                pageProvider.openPosition(chapterIndex, 0, 0);
                // A requested chapter index of 0 or below counts as starting at the beginning.
                chapterStart = chapterIndex <= 0;
            } else {
                // 根据之前保存的阅读进度恢复
                pageProvider.openPosition(book.chapterIndex, book.chapterOffset, book.chapterPosition);
                // On the restore path, chapterStart is set only if no chapter extra was ever
                // applied.
                if (!chapterExtraUsed)
                    chapterStart = true;
            }

            // Position is set before loadFile; the restore path repeats openPosition after
            // loadFile so the renderer is positioned against the loaded content.
            pageProvider.praiseCountValue = praiseCountValue;
            pageProvider.setBig5(bigFive.equalsIgnoreCase("1"));

            recycleBitmap(backBitmap);
            // Passing false keeps fontColor as set by the user, although a built-in or custom
            // image still replaces backColor.
            backBitmap = loadBackBitmap(backImage, false);
            pageProvider.setBackBitmap(backBitmap);
            pageView.setBackColor(backColor);

            // Night colors are applied after the background so they override it, and the
            // background bitmap is withheld from the renderer.
            if (isNight == 1) {
                pageProvider.setTextColor(Color.parseColor("#333333"));
                pageProvider.setBackColor(Color.parseColor("#000000"));
                pageView.setBackColor(Color.parseColor("#000000"));
                pageProvider.setBackBitmap((Bitmap) null);
            }

            // Any exception from loading or drawing is logged and reported through handler message
            // 5.
            try {
                pageProvider.loadFile(book.filePath);

                if (fromExtra) {
                    // 根据指定章节打开阅读进度
                    int chapterIndex = intent.getIntExtra("ChapterIndex", -1);

                    // The "ChapterIndex" extra is matched against chapterId, not list position.
                    // The loop runs the whole list and keeps the last match, so duplicate ids
                    // resolve to the later item.
                    int index = -1;
                    for (int nii = 0; nii < activity.chapterItems.size(); nii++) {
                        if (((ChapterItem) activity.chapterItems.get(nii)).chapterId == chapterIndex) {
                            index = nii;
                        }
                    }

                    if (index >= 0 && index < activity.chapterItems.size()) {
                        ChapterItem item = (ChapterItem) activity.chapterItems.get(index);
                        // The chapter is opened here only when its buyType is 1 and its
                        // downloadState is 0.
                        if (item.buyType == 1 && item.downloadState == 0) {
                            activity.openChapter(item);
                        }
                    }

                } else {
                    // 根据之前保存的阅读进度恢复
                    pageProvider.openPosition(book.chapterIndex, book.chapterOffset, book.chapterPosition);
                }

                // 绘制页面
                pageProvider.drawPage(pageCanvas);
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(5);
            }
        }

        // The menu is hidden 50 ms later whether or not the book opened.
        postHidePageMenu(50);

    }

    @Override
    public void onBlank() {
    }

    /**
     * The reader's own brightness is applied only when systemBrightness is 0. The battery receiver
     * registered here is unregistered in onPause, so the two must stay paired.
     */
    @Override
    public void onResume() {
        if (systemBrightness == 0) {
            shelfHelper.setBrightness(activity, brightness);
        }
        WindowHelper.acquire(activity.getWindow());
        activity.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        activity.trackEvent("ResumeBook", String.valueOf(book.qdBookId), "", "ResumeBook", String.valueOf(book.chapterIndex), activity.app.pageName);

    }

    /**
     * Releases the window helper and battery receiver and saves the position before the tracking
     * event, so a paused book keeps its place.
     */
    @Override
    public void onPause() {
        shelfHelper.release(activity);
        WindowHelper.acquire(activity.getWindow());
        activity.unregisterReceiver(batteryReceiver);
        saveReadState();

        activity.trackEvent("PauseBook", String.valueOf(book.qdBookId), "", "PauseBook", String.valueOf(book.chapterIndex), activity.app.pageName);

    }

    @Override
    public void onClose() {
        activity.trackEvent("CloseBook", String.valueOf(book.qdBookId), "", "CloseBook", String.valueOf(book.chapterIndex), activity.app.pageName);

    }

    @Override
    public void reloadBook() {
        chapterList.dismiss();
        openBook();
    }

    @Override
    public boolean attachMenuListener() {
        chapterList.setListener(this);
        return false;
    }

    /**
     * Pauses TTS, saves the position, closes the loading dialog, leaves auto-scroll state and
     * cancels the scroll timer, then recycles the page, background and renderer bitmaps. After
     * this, openBook (or initBitmaps for the page bitmaps) must run again before anything is
     * drawn.
     */
    @Override
    public void onStop() {

        if (ttsPlayer != null) {
            ttsPlayer.pause();
        }

        saveReadState();
        dismissDialog(loadingDialog);
        chapterPendingLoad = false;
        if (autoScrollTimer != null) {
            autoScrollTimer.cancel();
        }

        if (praisePopup != null) {
            praisePopup.dismiss();
            praisePopup = null;
        }

        recycleBitmap(leftPageBitmap);
        recycleBitmap(fullScreenBitmap);
        recycleBitmap(backBitmap);

        if (pageProvider != null) {
            recycleBitmap(pageProvider.getBitmap());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 2 comes from the buy screen started by downloadChapter, 3 from the more
        // menu started by openMore, and 101 from the image picker started by chooseBackImage.
        // Unknown codes are ignored.
        switch (requestCode) {
            case 1: // 查看目录的结果
                // Case 1 acts only on RESULT_OK with data; download-all takes priority over a
                // bookmark position, which takes priority over a chapter jump.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    if (data.hasExtra("IsDownloadAll")) {
                        // 要下载全部章节
                        downloadAll();
                    } else if (data.hasExtra("GoToToPosition")) {
                        // 进入书签指定的位置
                        int[] positions = data.getIntArrayExtra("GoToToPosition");
                        // The array holds chapter, offset and an optional position index. For
                        // example {4, 120} becomes gotoPosition(4, 120, 0), and {4, 120, 7}
                        // becomes gotoPosition(4, 120, 7).
                        if (positions != null) {
                            int pos = 0;
                            if (positions.length > 2) {
                                pos = positions[2];
                            }

                            gotoPosition(positions[0], positions[1], pos);
                        }

                    } else if (data.hasExtra("GoToChapter")) {
                        // 进入目录指定的章节
                        int chapterId = data.getIntExtra("GoToChapter", -1);
                        // A missing or negative chapter id (the -1 default) is ignored.
                        if (chapterId >= 0) {
                            gotoChapter(chapterId);
                        }
                    }
                }
                break;
            case 2: // 购买界面的结果
                if (resultCode == Activity.RESULT_OK) {
                    postHidePageMenu(200);
                }
                break;
            // Reloads every stored setting whatever the result code, then rebuilds the flip view
            // and reopens the book. Numeric values go through Integer.parseInt, and keys not
            // listed here are skipped.
            case 3: // 更多菜单的结果
                // 重新设置状态
                ArrayList<SettingItem> settings = settingsStore.getAllItems();
                for (int i = 0; i < settings.size(); i++) {
                    SettingItem setting = settings.get(i);
                    if (setting.key.equalsIgnoreCase("SettingBackColor")) {
                        backColor = Integer.parseInt(setting.value);
                    } else if (setting.key.equalsIgnoreCase("SettingBrightness")) {
                        brightness = Integer.parseInt(setting.value);
                    } else if (setting.key.equalsIgnoreCase("SettingFontColor")) {
                        fontColor = Integer.parseInt(setting.value);
                    } else if (setting.key.equalsIgnoreCase("SettingBackImage")) {
                        backImage = Integer.parseInt(setting.value);
                    } else if (setting.key.equalsIgnoreCase("SettingFontSize")) {
                        fontSize = Integer.parseInt(setting.value);
                    } else if (setting.key.equalsIgnoreCase("SettingPageSwitch")) {
                        pageSwitch = Integer.parseInt(setting.value);
                    } else if (setting.key.equalsIgnoreCase("SettingAutoScroll")) {
                        autoScrollSpeed = Integer.parseInt(setting.value);
                    } else if (setting.key.equalsIgnoreCase("SettingBig5")) {
                        bigFive = setting.value;
                    } else if (setting.key.equalsIgnoreCase("SettingScreenOrientation")) {
                        screenOrientation = setting.value;
                    } else if (setting.key.equalsIgnoreCase("SettingWakeLock")) {
                        wakeLock = Integer.parseInt(setting.value);
                    } else if (setting.key.equalsIgnoreCase("SettingIsNight")) {
                        isNight = Integer.parseInt(setting.value);
                    } else if (setting.key.equalsIgnoreCase("SettingSystemBrightness")) {
                        systemBrightness = Integer.parseInt(setting.value);
                    } else if (setting.key.equalsIgnoreCase("SettingFullScreen")) {
                        fullScreen = Integer.parseInt(setting.value);
                    } else if (setting.key.equalsIgnoreCase("SettingBackImagePath")) {
                        backImagePath = setting.value;
                    } else if (setting.key.equalsIgnoreCase("SettingVolumeKeyPage")) {
                        volumeKeyPage = Integer.parseInt(setting.value);
                    } else if (setting.key.equalsIgnoreCase("SettingAutoDownloadNextChapter")) {
                        // Only the value "1", compared case-insensitively, enables next-chapter
                        // download; null disables it.
                        autoDownloadNextChapter = setting.value != null && setting.value.equalsIgnoreCase("1");
                    }
                }

                // A stored color of 0 would be fully transparent, so it falls back to black text
                // and a white background.
                if (fontColor == 0) {
                    fontColor = Color.parseColor("#000000");
                }

                if (backColor == 0) {
                    backColor = Color.parseColor("#FFFFFF");
                }

                // With no stored setting, traditional-character mode is on only when the locale
                // country is "tw".
                if (bigFive == null) {
                    if (Locale.getDefault().getCountry().equalsIgnoreCase("tw")) {
                        bigFive = "1";
                    } else {
                        bigFive = "0";
                    }
                }

                // 确定页面样式
                if (pageSwitch == -1) {
                    // A flip style of -1 is replaced with 1 (the slide view) and that value is
                    // saved back.
                    pageSwitch = 1;
                    SettingAccess.putSetting(settingsStore, "SettingPageSwitch", String.valueOf(pageSwitch));
                }

                // With no orientation setting or "0", the current configuration orientation value
                // is passed as the requested orientation.
                if (screenOrientation == null || screenOrientation.equalsIgnoreCase("0")) {
                    int so = getResources().getConfiguration().orientation;
                    activity.setRequestedOrientation(so);
                }

                SettingAccess.putSetting(settingsStore, "SettingVolumeKeyPage", String.valueOf(volumeKeyPage));

                // The flip view must be rebuilt before openBook, because openBook's initBitmaps
                // works on the current pageView.
                createPageView();

                // 同步设置全屏显示
                if (fullScreen == 1) {
                    // The fullScreen field has already been reloaded, so openBook's
                    // updateScreenSize subtracts the status bar only when it is not 1.
                    activity.getWindow()
                            .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                openBook();

                break;

            case 101:
                // 返回的图片路径
                if (resultCode == Activity.RESULT_OK) {
                    // Resolves the picked content URI to a file path through the MediaStore DATA
                    // column. If the lookup fails or returns no row, the exception is only logged
                    // and the background is left unchanged.
                    Uri originalUri = data.getData(); // 获得图片的uri
                    String[] proj = {MediaStore.Images.Media.DATA};
                    @SuppressWarnings("deprecation")
                    Cursor actualimagecursor = activity.managedQuery(originalUri, proj, null, null, null);
                    try {
                        int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        actualimagecursor.moveToFirst();
                        String img_path = actualimagecursor.getString(actual_image_column_index);

                        // 使用这张图片作为背景
                        SettingAccess.putSetting(settingsStore, "SettingBackImagePath", img_path);
                        // setBackImage(-1) makes loadBackBitmap decode this path; the path is
                        // persisted first so it survives a restart.
                        backImagePath = img_path;

                        setBackImage(-1);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // Any result other than RESULT_OK only shows a toast.
                    showToast("选取图片失败");
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onIntentResult(Intent data) {
        // The request code travels inside the intent as "RequestCode" (default 0), and only 2, a
        // purchase result, is handled.
        if (data != null) {
            int requestCode = data.getIntExtra("RequestCode", 0);
            switch (requestCode) {
                case 2: // 购买结果
                    if (data.hasExtra("IsDownloadAll")) {
                        // 要下载全部章节
                        downloadAll();
                    } else {
                        // The download list is built by "Type": 1 takes every chapter with
                        // downloadState 0, 2 takes "Forward" chapters starting at list position
                        // chapterIndex, and anything else takes the ids in "ChapterIdList". A null
                        // chapter list, or a missing id list, returns without downloading.
                        int chapterIndex = data.getIntExtra("ChapterIndex", -1);
                        int downloadType = data.getIntExtra("Type", -1);

                        ArrayList<ChapterItem> chapterItems = new ArrayList<ChapterItem>();
                        switch (downloadType) {
                            case 1:
                                // 下载所有未下载章节
                                if (activity.chapterItems != null) {
                                    for (int i = 0; i < activity.chapterItems.size(); i++) {
                                        final ChapterItem chapterItem = (ChapterItem) activity.chapterItems.get(i);
                                        if (chapterItem.downloadState == 0) {
                                            chapterItems.add(chapterItem);
                                        }
                                    }
                                } else {
                                    return;
                                }

                                break;
                            case 2:
                                // 如果是下载未来N章，则要把章节一个一个地加到下载列表中
                                int forwardCount = data.getIntExtra("Forward", 0);
                                // Positions past the end are skipped. For example chapterIndex 10,
                                // Forward 3 and 12 chapters add positions 10 and 11 only.
                                if (activity.chapterItems != null) {
                                    for (int i = 0; i < forwardCount; i++) {
                                        if (chapterIndex + i < activity.chapterItems.size()) {
                                            final ChapterItem chapterItem = (ChapterItem) activity.chapterItems.get(chapterIndex + i);
                                            chapterItems.add(chapterItem);
                                        }
                                    }
                                } else {
                                    return;
                                }
                                break;
                            default:
                                if (data.hasExtra("ChapterIdList")) {
                                    if (activity.chapterItems != null) {
                                        ArrayList<Integer> chapterIdList = data.getIntegerArrayListExtra("ChapterIdList");
                                        // Every chapter is compared with every id, so an id listed
                                        // twice adds that chapter twice.
                                        for (int i = 0; i < activity.chapterItems.size(); i++) {
                                            final ChapterItem chapterItem = (ChapterItem) activity.chapterItems.get(i);
                                            for (final Integer chapterId : chapterIdList) {
                                                if (chapterId == chapterItem.chapterId) {
                                                    chapterItems.add(chapterItem);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    return;
                                }
                                break;
                        }

                        // The list may be empty, for example when no chapter is still
                        // undownloaded.
                        activity.chapterDownloader.downloadChapters(book.qdBookId, chapterItems);
                    }

                    break;
            }
        }
    }

    /**
     * Re-attaches this view as the chapter list listener before asking the flip view to hide its
     * menu.
     */
    private void showReaderMenu() {
        chapterList.setListener(this);
        pageView.hideMenu();
    }

    /**
     * Writes the renderer's position, progress, unread count and chapter title to the store and
     * copies the position into book. Nothing is saved without a renderer or position.
     */
    @Override
    public void saveReadState() {
        if (pageProvider != null) {
            int[] position = pageProvider.getPosition();
            if (position != null) {
                float progress = pageProvider.getProgress();
                // Unread count is chapter count minus page index minus 1. For example 50 chapters
                // at page index 9 give 40. An online renderer on its last page stores -999 to mark
                // the book as read to the end.
                int unreadCount = 0;

                if (activity.chapterItems != null && activity.chapterItems.size() > 0) {
                    unreadCount = activity.chapterItems.size() - pageProvider.getPageIndex() - 1;
                    if (pageProvider instanceof OnlinePageRenderer) {
                        if (pageProvider.isLastPage()) {
                            // 已读到末尾
                            unreadCount = -999;
                        }
                    }
                }

                String currentChapterName = pageProvider.getChapterTitle();

                // A position array of only two entries stores 1 as the third value here, both in
                // the store and in book.chapterPosition.
                settingsStore.saveProgress(activity.bookId,
                        position[0],
                        position[1],
                        position.length > 2 ? position[2] : 1,
                        progress, unreadCount, currentChapterName);

                book.chapterIndex = position[0];
                book.chapterOffset = position[1];
                book.chapterPosition = position.length > 2 ? position[2] : 1;
            }
        }
    }

    /**
     * Returns the renderer's page index, not a count. Unless the activity was opened with a
     * "ChapterIndex" extra, it first moves the renderer back to the book's saved position.
     */
    @Override
    public int getChapterCount() {
        if (pageProvider == null) {
            return 0;
        }

        if (!activity.getIntent().hasExtra("ChapterIndex")) {
            // 非指定章节打开时，跳回保存的阅读位置
            pageProvider.gotoPosition(book.chapterIndex, book.chapterOffset, book.chapterPosition);
        }

        postHidePageMenu(100);

        return pageProvider.getPageIndex();
    }

    /**
     * Free chapters (buyType 0) are queued for download directly. Any other chapter opens the buy
     * screen with request code 2 when logged in; otherwise the chapter is kept in a listener and
     * the login flow starts, so the purchase can continue after login.
     */
    @Override
    public void downloadChapter(ChapterItem chapterItem) {
        if (pageProvider == null || chapterItem == null) {
            return;
        }

        if (chapterItem.buyType == 0) {
            final ArrayList<ChapterItem> chapterItems = new ArrayList<ChapterItem>();
            chapterItems.add(chapterItem);
            String msg = "提交下载公众章节:" + chapterItem.chapterName;
            activity.chapterDownloader.downloadChapters(book.qdBookId, chapterItems);
        } else {
            if (TextReadActivity.isLoggedIn()) {
                // 已经登录
                final Intent intent = new Intent();
                intent.putExtra("QDBookId", book.qdBookId);
                intent.putExtra("ChapterId", chapterItem.chapterId);
                intent.setClass(activity, BuyActivity.class);
                activity.startActivityForResult(intent, 2);
            } else {
                // 未登录，先登录
                activity.startBuyListener = new StartBuyActivityListener(ReadPageView.this, chapterItem);
                activity.startLoginFlow();
            }
        }

        postHidePageMenu(100);
    }

    /**
     * Places the flip start and end points 0.9 px inside the bottom-right corner so the flip view
     * animates a forward turn. The current page is drawn into leftPageBitmap, and after a
     * successful nextPage the new page is drawn into fullScreenBitmap before both are handed over.
     * An exception from nextPage counts as no turn.
     */
    private boolean tryTurnPage() {
        boolean flag = false;
        // 尝试跳至下一页
        pageView.setStartPoint(screenWidth - 0.9f, screenBottom - 0.9f);
        pageView.setEndPoint(screenWidth - 0.9f, screenBottom - 0.9f);
        pageProvider.drawPage(pageCanvas);

        if (pageProvider.isLastPage()) {

            // At the end of a book whose qdBookId lies strictly between 0 and 50000000, the
            // last-page screen opens and this activity closes; other books only get a toast.
            if (book.qdBookId > 0 && book.qdBookId < 50000000) {

                final Intent intent = new Intent(context, ShowBookLastPageActivity.class);
                intent.putExtra("QDBookId", book.qdBookId);
                intent.putExtra("BookId", book.bookId);
                activity.startActivity(intent);
                finishAndBackToShelf();
            } else {
                showToast("当前已经是最后一页");
            }
        } else {
            try {
                flag = pageProvider.nextPage();
            } catch (Exception e) {
                e.printStackTrace();
                flag = false;
            }

            if (flag) {
                // After a turn that lands on the first page, backward turning is disabled in the
                // renderer.
                if (pageProvider.isFirstPage())
                    pageProvider.canGoBack = false;

                // 重新绘制页面
                pageView.reset();

                pageProvider.drawPage(canvasForTouch);
                pageView.setPages(leftPageBitmap, fullScreenBitmap);
                // animating is set before startAnimation so the flip view treats the swap as a
                // running animation.
                pageView.animating = true;
                pageView.startAnimation();
            }
        }

        return flag;
    }

    /**
     * Moves to the next index bounded by the number of chapter names. For example with 20 names,
     * index 19 would become 20, which is not below 20, so nothing happens.
     */
    @Override
    // 跳到下一章
    public void advancePage() {
        int pageIndex = pageProvider.getPageIndex();
        int pageCount = pageProvider.getChapterNames().length;
        pageIndex++;
        if (pageIndex < pageCount) {
            pageProvider.gotoPage(pageIndex);

            postHidePageMenu(100);
        }
    }

    /**
     * Stops at index 0; a call there does nothing.
     */
    @Override
    // 跳到上一章
    public void prevPage() {
        int pageIndex = pageProvider.getPageIndex();
        pageIndex--;
        if (pageIndex >= 0) {
            pageProvider.gotoPage(pageIndex);
            postHidePageMenu(100);
        }
    }

    /**
     * Resets the flip view and jumps without a flip animation, since animating is cleared after
     * gotoPage.
     */
    @Override
    public void gotoChapter(int chapterIndex) {
        // 重新绘制页面
        pageView.reset();
        chapterList.dismiss();
        pageProvider.gotoPage(chapterIndex);
        pageView.animating = false;

        postHidePageMenu(100);
    }

    /**
     * Sets the flip points 0.9 px inside the bottom-left corner, the same points a backward key
     * turn uses, and marks the view animating before moving the renderer.
     */
    @Override
    public void gotoPosition(int chapterIndex, int offset, int positionIndex) {
        // 跳到指定位置
        chapterList.dismiss();
        // 重新绘制页面
        pageView.reset();

        pageView.setStartPoint(0.9f, screenBottom - 0.9f);
        pageView.setEndPoint(0.9f, screenBottom - 0.9f);
        pageView.animating = true;

        pageProvider.gotoPosition(chapterIndex, offset, positionIndex);

        postHidePageMenu(100);
    }

    /**
     * Unlike advancePage, no upper bound is checked here; the index is handed to gotoPage as is.
     */
    @Override
    // 跳到下一章
    public void nextPage() {
        if (pageProvider != null) {
            int pageIndex = pageProvider.getPageIndex();
            pageIndex++;
            pageProvider.gotoPage(pageIndex);
            postHidePageMenu(100);
        }
    }

    /**
     * Closes the chapter list and passes the renderer's page index to the activity's page number
     * display.
     */
    @Override
    public void updatePageNumber() {
        chapterList.dismiss();
        activity.setPageNumber(pageProvider.getPageIndex());
    }

    /**
     * The scale arrives as a percentage and is passed as a fraction, for example 120 becomes 1.2.
     */
    @Override
    public void setFontScale(float scale) {
        pageProvider.setScale(scale / 100);
        postHidePageMenu(100);
    }

    /**
     * 0 is ignored, -1 starts login, -2 reports a network failure and -3 a user mismatch, each
     * after closing the loading dialog. Other codes are ignored.
     */
    @Override
    public void onDownloadState(int state) {
        switch (state) {
            case 0:
                break;
            case -1: {
                dismissDialog(loadingDialog);

                activity.startLoginFlow();
            }
            break;

            case -2: {
                dismissDialog(loadingDialog);

                showToast("下载失败，请检查网络");
            }
            break;
            case -3: {
                dismissDialog(loadingDialog);

                showToast("下载用户和当前用户不匹配，无法更新");
            }
            break;
        }
    }

    /**
     * Bookmarks keep chapter, offset, progress and the current page text, not the third position
     * index. When the renderer has no position, nothing is stored and no toast appears.
     */
    @Override
    // 添加书签
    public void addBookmark() {
        chapterList.dismiss();
        Bookmark bookmark = new Bookmark();
        bookmark.bookId = activity.bookId;
        bookmark.createTime = System.currentTimeMillis();
        bookmark.content = pageProvider.getCurrentText();
        int[] position = pageProvider.getPosition();

        if (position != null) {
            float progress = pageProvider.getProgress();

            bookmark.chapterId = position[0];
            bookmark.offset = position[1];
            bookmark.progress = progress;

            settingsStore.insertBookmark(bookmark);
            showToast("加入书签成功");
        }

    }

    /**
     * Only online books can download everything. The request goes to the main activity both as
     * this activity's result and as a new start, and then the reader closes.
     */
    @Override
    public void downloadAll() {
        if (pageProvider instanceof OnlinePageRenderer) {
            chapterList.dismiss();

            final Intent intent = new Intent();
            intent.putExtra("IsDownloadAll", true);
            intent.putExtra("QDBookId", book.qdBookId);
            intent.setClass(activity, MainGroupActivity.class);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * Only online books with a current chapter can upload; without login the login flow starts,
     * otherwise the upload runs on a new background thread.
     */
    @Override
    public void uploadChapterBookmark() {
        if (pageProvider instanceof OnlinePageRenderer) {
            ChapterItem chapterItem = ((OnlinePageRenderer) pageProvider).getCurrentChapterItem();
            if (chapterItem != null) {
                if (!TextReadActivity.isLoggedIn()) {
                    // 还没有登录
                    activity.startLoginFlow();
                } else {
                    showToast("正在上传书签,完成后会出现提示框...");
                    new Thread(new ChapterBookmarkTask(ReadPageView.this, chapterItem)).start();
                }
            }
        }
    }

    @Override
    public void onDownloadStart() {
    }

    /**
     * Acts only when the finished chapter is the one being read. Even after a failed download it
     * reopens that chapter at offset 0, position 2, and hides the menu later for the slide view
     * (1200 ms) than for the others (500 ms).
     */
    @Override
    public void onChapterDownloaded(ChapterItem chapterItem, boolean result) {
        if (pageProvider instanceof OnlinePageRenderer) {
            final ChapterItem currentChapterItem = ((OnlinePageRenderer) pageProvider).getCurrentChapterItem();
            if (currentChapterItem != null && chapterItem != null) {
                String msg = "章节下载完成:" + chapterItem.chapterName + ",当前章节是:" + currentChapterItem.chapterName;
                if (currentChapterItem.chapterId == chapterItem.chapterId) {
                    if (!result) {
                        showToast("章节下载失败，请检查网络");
                    }

                    pageProvider.gotoPosition(chapterItem.chapterId, 0, 2);
                    praiseTime = 0;
                    if (pageView instanceof SlideFlipView) {
                        postHidePageMenu(1200);
                    } else {
                        postHidePageMenu(500);
                    }
                }
            }
        }
    }

    /**
     * Each call posts the same runnable again without removing earlier posts, so several quick
     * calls make it run several times.
     */
    private void postHidePageMenu(long delay) {
        handler.postDelayed(hidePageMenu, delay);
    }

    /**
     * Downloads unless the chapter is already in state 1, or is in state 2 with a retry time still
     * in the future. For example state 2 with retryTime five seconds ahead is skipped until that
     * time has passed.
     */
    @Override
    public void onChapterCheck(int showAD, ChapterItem chapterItem) {
        if (chapterItem.downloadState != 1 && (chapterItem.downloadState != 2 || chapterItem.retryTime <= System.currentTimeMillis())) {
            activity.chapterDownloader.downloadChapter(showAD, chapterItem, autoDownloadNextChapter);
        }
    }

    /**
     * Requires login; the bookmark download runs on a background thread, and backYes is passed to
     * that task.
     */
    @Override
    public void downloadBookmarks(final boolean backYes) {
        if (!TextReadActivity.isLoggedIn()) {
            activity.startLoginFlow();
            return;
        }
        showToast("正在下载书签...");
        new Thread(new BookmarkCountTask(ReadPageView.this, backYes)).start();
    }

    /**
     * true sets the font color. false sets a plain background color and sets backImage to -999,
     * which loadBackBitmap has no case for, so no image is loaded later. Either choice leaves
     * night mode and saves that.
     */
    public void setColor(final boolean fontColor, final int value) {
        if (fontColor) {
            this.fontColor = value;
            settingsStore.putValue("SettingFontColor", Integer.toString(this.fontColor));
            pageProvider.setTextColor(this.fontColor);
        } else {
            backColor = value;
            backImage = -999;
            pageProvider.setBackBitmap((Bitmap) null);
            settingsStore.putValue("SettingBackImage", Integer.toString(backImage));
            settingsStore.putValue("SettingBackColor", Integer.toString(backColor));
            pageProvider.setBackColor(backColor);
            pageView.setBackColor(backColor);
        }

        if (isNight == 1) {
            isNight = 0;
            settingsStore.putValue("SettingIsNight", String.valueOf(isNight));
        }

        postHidePageMenu(100);
    }

    @Override
    public void showColorDialog(final boolean isFontColor) {

        // The flag is stored before the dialog opens so the dialog's callback can tell which color
        // it is editing; the initial color is black for text and white for background.
        textColorFlag = isFontColor;
        int color = 0;

        color = (textColorFlag) ? Color.parseColor("#000000") : Color.parseColor("#FFFFFF");
        if (!activity.isFinishing()) {
            OptionDialog optionDialog = new OptionDialog(context, new SpeedSelectCallback(this), color);
            if (textColorFlag) {
                optionDialog.setTitle("字体颜色");
            } else {
                optionDialog.setTitle("背景颜色");
            }
            optionDialog.show();
        }
    }

    @Override
    public void chooseBackImage() {
        Intent backColor = new Intent(Intent.ACTION_GET_CONTENT, null);
        backColor.addCategory(Intent.CATEGORY_OPENABLE);
        backColor.setType("image/*");
        // The picked image comes back in onActivityResult under request code 101.
        activity.startActivityForResult(Intent.createChooser(backColor, "选择图片"), 101);
    }

    /**
     * Switching on replaces colors with night colors and withholds the background image. Switching
     * off recycles and reloads the image (without changing fontColor), restores the saved colors
     * and refreshes the page. Both directions persist the new state.
     */
    @Override
    public void applyNightMode() {
        if (isNight == 0) {
            pageProvider.setTextColor(Color.parseColor("#333333"));
            pageProvider.setBackColor(Color.parseColor("#000000"));
            pageView.setBackColor(Color.parseColor("#000000"));
            pageProvider.setBackBitmap((Bitmap) null);
            isNight = 1;
            settingsStore.putValue("SettingIsNight", String.valueOf(isNight));
        } else {
            // 恢复阅读环境

            recycleBitmap(backBitmap);
            backBitmap = loadBackBitmap(backImage, false);
            pageProvider.setBackBitmap(backBitmap);
            pageView.setBackColor(backColor);
            pageProvider.setBackColor(backColor);

            pageProvider.setTextColor(fontColor);
            // 刷新页面
            pageView.refresh();
            isNight = 0;
            settingsStore.putValue("SettingIsNight", String.valueOf(isNight));
        }

        postHidePageMenu(100);
    }

    /**
     * Passing true makes loadBackBitmap also set a matching font color for the built-in images; -1
     * loads the custom image path instead. Both the image index and the font color are persisted,
     * and night mode is left.
     */
    @Override
    public void setBackImage(int backImage1) {
        backImage = backImage1;
        recycleBitmap(backBitmap);
        backBitmap = loadBackBitmap(backImage, true);
        pageProvider.setBackBitmap(backBitmap);
        pageView.setBackColor(backColor);
        pageProvider.setTextColor(fontColor);

        postHidePageMenu(100);
        settingsStore.putValue("SettingBackImage", Integer.toString(backImage));
        settingsStore.putValue("SettingFontColor", Integer.toString(fontColor));
        if (isNight == 1) {
            isNight = 0;
            settingsStore.putValue("SettingIsNight", String.valueOf(isNight));
        }
    }

    /**
     * The more menu's result arrives as request code 3, which reloads all settings.
     */
    @Override
    // 更多菜单
    public void openMore() {
        chapterList.dismiss();

        final Intent intent = new Intent(activity, MoreActivity.class);
        activity.startActivityForResult(intent, 3);
    }

    @Override
    public void toggleOrientation() {
        chapterList.dismiss();
        // 切换横竖屏

        if (getResources().getConfiguration().orientation == 1) {
            activity.setRequestedOrientation(0);
        } else {
            activity.setRequestedOrientation(1);
        }
    }

    /**
     * Line height is a step from 0 to 10, read from settings with a default of 3. A request past
     * either end returns without change, for example bigger at 10.
     */
    @Override
    public void changeLineHeight(final boolean bigger) {
        int lineHeight = Integer.valueOf(SettingAccess.getSetting(settingsStore, "SettingLineHeight", "3"));
        if (bigger) {
            if (lineHeight < 10)
                lineHeight++;
            else
                return;
            setLineHeight(lineHeight);
        } else {
            if (lineHeight > 0)
                lineHeight--;
            else
                return;
            setLineHeight(lineHeight);
        }
    }

    /**
     * Converts the step to spacing through PageRenderer.getLineSpacing and saves it; steps outside
     * 0 to 10 are ignored.
     */
    private void setLineHeight(final int height) {
        int linesOld = Integer.valueOf(SettingAccess.getSetting(settingsStore, "SettingLineHeight", "3")
        );
        if (height <= 10 && height >= 0) {
            settingsStore.putValue("SettingLineHeight", Integer.toString(height));
            pageProvider.setLineSpacing(PageRenderer.getLineSpacing(height));
            postHidePageMenu(100);
        }
    }

    /**
     * Font size moves one unit at a time between 12 and 92 inclusive.
     */
    @Override
    // 字体调节
    public void changeFontSize(final boolean bigger) {
        if (bigger) {
            // 字体大一些
            if (fontSize < 92) {
                setFontSize(fontSize + 1);
            }
        } else {
            if (fontSize > 12) {
                setFontSize(fontSize - 1);
            }
        }
    }

    /**
     * Saves the position, applies the new size and re-lays out from the same position, so the
     * reader stays on the same text. A missing third index becomes 0 here, and renderers other
     * than the online one are advanced one page after reopening. Nothing changes when the renderer
     * has no position.
     */
    private void setFontSize(final int fontSize1) {
        if (fontSize1 <= 92 && fontSize1 >= 12) {
            fontSize = fontSize1;

            saveReadState();
            int[] position = pageProvider.getPosition();
            if (position != null) {
                // 设置参数
                settingsStore.putValue("SettingFontSize", Integer.toString(fontSize));
                pageProvider.setFontSize(fontSize);

                // 重新绘制页面
                if (pageView != null) {
                    pageView.reset();
                }

                // 重新布局
                pageProvider.openPosition(position[0], position[1], position.length > 2 ? position[2] : 0);
                try {
                    if (!(pageProvider instanceof OnlinePageRenderer)) {
                        pageProvider.nextPage();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                postHidePageMenu(100);
            }
        }
    }

    /**
     * Persists the style and rebuilds the flip view before reopening, which saves and restores the
     * position.
     */
    @Override
    public void setPageSwitch(final int pageSwitch) {
        // 翻页效果切换
        chapterList.dismiss();
        this.pageSwitch = pageSwitch;
        settingsStore.putValue("SettingPageSwitch", Integer.toString(this.pageSwitch));
        createPageView();
        openBook();
    }

    /**
     * Only levels 1 to 10 are accepted; other values are ignored without saving.
     */
    @Override
    public void setBrightness(final int systemBrightness1) {
        // 设置阅读页屏幕亮度
        if (systemBrightness1 > 0 && systemBrightness1 <= 10) {
            brightness = systemBrightness1;
            settingsStore.putValue("SettingBrightness", Integer.toString(brightness));
            shelfHelper.setBrightness(activity, brightness);
            WindowHelper.acquire(activity.getWindow());
        }
    }

    /**
     * Maps the stored speed onto the three dialog choices: 50 to the second, 100 to the third, and
     * anything else to the first.
     */
    @Override
    public void showAutoScrollSpeedDialog() {
        int checkedItem1;
        if (autoScrollSpeed == 50) {
            checkedItem1 = 1;
        } else if (autoScrollSpeed == 100) {
            checkedItem1 = 2;
        } else {
            checkedItem1 = 0;
        }

        if (!activity.isFinishing()) {
            new AlertDialog.Builder(context).setTitle("自动滚屏速度").setIcon(android.R.drawable.ic_dialog_info)
                    .setSingleChoiceItems(new String[]{"快速", "中等", "慢速"}, checkedItem1,

                            new AutoScrollSpeedListener(ReadPageView.this)

                    ).setNegativeButton("取消", null).show();

        }

    }

    // 进入自动滚屏模式
    static void startAutoScroll(ReadPageView view) {
        // Closes the chapter list, marks auto-scroll active and removes the normal flip view. The
        // current page is drawn into leftPageBitmap, the renderer advances, and the next page goes
        // into fullScreenBitmap before an AutoScrollFlipView with its own touch listener is added.
        // The start step is posted to the main thread's handler, and the scroll loop runs on a new
        // thread. On the last page, auto-scroll ends immediately.
        view.chapterList.dismiss();
        view.chapterPendingLoad = true;
        view.showToast("\u60a8\u5df2\u8fdb\u5165\u81ea\u52a8\u6eda\u52a8\u6a21\u5f0f\uff0c\u70b9\u51fb\u5c4f\u5e55\u9000\u51fa");
        view.removeAllViews();
        view.pageProvider.drawPage(view.pageCanvas);
        try {
            view.pageProvider.nextPage();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (view.pageProvider.isLastPage()) {
            view.showToast("当前已经是最后一页");
            view.stopAutoScroll();
        } else {
            view.pageProvider.drawPage(view.canvasForTouch);
            view.pageView = new AutoScrollFlipView(view.context);
            view.pageView.setSize(view.screenWidth, view.screenBottom);
            view.pageView.setOnTouchListener(new AutoScrollTouchListener(view));
            view.addView(view.pageView, -1, -1);
            new Handler().post(new AutoScrollStartTask(view));
            new Thread(new AutoScrollTask(view)).start();
        }
    }

    // 退出自动滚屏模式，恢复翻页视图
    private void stopAutoScroll() {
        // Clearing the flag first lets the back key close the book again. The regular flip view
        // and its bitmaps are rebuilt without reopening the book.
        chapterPendingLoad = false;
        createPageView();
        initBitmaps();
        postHidePageMenu(100);
    }

    /**
     * Switches the window flag and persisted value, then reopens the book so the page height gains
     * or loses the status bar.
     */
    @Override
    public void toggleFullScreen() {
        // 切换全屏
        if (fullScreen == 1) {
            // 退出全屏
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            settingsStore.putValue("SettingFullScreen", "0");
            fullScreen = 0;
        } else {
            // 进入全屏
            activity.getWindow()
                    .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            settingsStore.putValue("SettingFullScreen", "1");
            fullScreen = 1;
        }

        openBook();
    }

    @Override
    public void showResetDialog() {
        // The listener is built even when the activity is finishing, but the dialog is shown only
        // while it is not.
        final ResetDialogListener resetDialogListener = new ResetDialogListener(ReadPageView.this);
        if (!activity.isFinishing()) {

            new AlertDialog.Builder(context).setTitle(context.getResources().getString(R.string.tishi)).setIcon(android.R.drawable.ic_dialog_info)
                    .setMessage("重新启动软件以重置所有设置").setPositiveButton("确认", resetDialogListener).setNegativeButton("取消", null).show();
        }
    }

    // 根据索引，加载背景图片
    private Bitmap loadBackBitmap(final int imageIndex, final boolean isNight) {
        // Image 1 to 6 decodes a built-in drawable and sets its own backColor, and also sets
        // fontColor when the second argument is true; -1 decodes backImagePath and sets backColor
        // to -1. Any other index, such as -999, returns null and leaves the colors alone.
        Bitmap backBitmap1 = null;
        Bitmap backBitmap2 = null;

        // 加载背景图片
        switch (imageIndex) {
            case 1:
                backBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.readbg1);
                backColor = -598871;
                if (isNight) {
                    fontColor = Color.parseColor("#000000");
                }
                break;
            case 2:
                backBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.readbg2);
                backColor = -2628114;
                if (isNight) {
                    fontColor = Color.parseColor("#3b494c");
                }
                break;
            case 3:
                backBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.readbg3);
                backColor = -11250604;
                if (isNight) {
                    fontColor = Color.parseColor("#d8d8d8");
                }
                break;
            case 4:
                backBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.readbg4);
                backColor = -2631721;
                if (isNight) {
                    fontColor = Color.parseColor("#333333");
                }
                break;

            case 5:
                backBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.readbg5);
                backColor = -996701;
                if (isNight) {
                    fontColor = Color.parseColor("#4f2903");
                }
                break;

            case 6:
                backBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.readbg6);
                backColor = -5465217;
                if (isNight) {
                    fontColor = Color.parseColor("#000000");
                }
                break;

            case -1:
                backBitmap2 = BitmapFactory.decodeFile(backImagePath);
                backColor = -1;
                break;
        }

        if (backBitmap2 != null) {
            // The screen size is re-read so the scaled image matches the current orientation and
            // full-screen state.
            updateScreenSize();
            backBitmap1 = Bitmap.createScaledBitmap(backBitmap2, screenWidth, screenBottom, true);

            // The decoded source is recycled unless createScaledBitmap returned that same
            // instance, which can happen when it already has the target size.
            if (backBitmap2 != null && !backBitmap2.isRecycled()) {
                if (backBitmap2 != backBitmap1) {
                    backBitmap2.recycle();
                }
            }
        }

        return backBitmap1;
    }

    /**
     * Opens the main screen's shelf first only when the activity was started with "BackToShelf",
     * then always finishes.
     */
    @Override
    public void finishAndBackToShelf() {
        chapterList.dismiss();
        if (activity.getIntent() != null && activity.getIntent().hasExtra("BackToShelf")) {
            final Intent intent = new Intent();
            intent.setClass(activity, MainGroupActivity.class);
            intent.putExtra("MainScreen", 1);
            activity.startActivity(intent);
        }
        activity.finish();
    }

    @Override
    // 返回键处理
    public void handleMenuKey() {
        // Nothing happens while the activity shows a popup.
        if (activity.isPopupShowing()) {
            // 如果出现弹出窗口
        } else {
            // 更新提醒开关是否开启
            String isUpdate = SettingAccess.getSetting(settingsStore, "SettingNoticeUpdate", "1");
            boolean isShow = isUpdate.equalsIgnoreCase("1");// 更新开关是否开着

            // The book closes when its status marks it completed, the update notice setting is
            // off, updateFlag is non-zero, or qdBookId is 0 or below; otherwise the update panel
            // is shown instead.
            if ((book != null && book.status != null && book.status.equals("已经完本")) || !isShow || book.updateFlag != 0 || book.qdBookId <= 0) {
                // 自读本或者更新开关未开着
                chapterList.dismiss();
                finishAndBackToShelf();
            } else {
                // 显示更新提醒
                chapterIndexCurrent.show();
            }
        }
    }

    @Override
    public String[] getChapterNames() {
        return pageProvider.getChapterNames();
    }

    @Override
    public boolean isPageFlipEnabled() {
        // Always false in this view.
        return false;
    }

    @Override
    public void showPraiseTip() {
        // The flag is read from settings once, with a default of "0", and then kept in the field.
        if (helpPraiseFlag == -1) {
            String setting = SettingAccess.getSetting(settingsStore, "SettingShowHelpPraise", "0");
            helpPraiseFlag = (Integer.parseInt(setting));
        }

        if (helpPraiseFlag != 1) {
            if (!activity.isFinishing()) {
                // 未提示过帮助给跟帖的提示
                final PraiseHelpView helpView = new PraiseHelpView(context);
                // Full-screen popup (-1, -1 are MATCH_PARENT); an empty BitmapDrawable background
                // is set so the popup window takes touch input.
                final PopupWindow popupWindow = new PopupWindow(helpView, -1, -1);
                popupWindow.setFocusable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setOutsideTouchable(false);
                popupWindow.setTouchInterceptor(new PopupTouchListener(ReadPageView.this, popupWindow));

                chapterList.dismiss();
                // Shown 100 ms later on the page view, while the flag is saved now, so the help
                // counts as shown even if the delayed show never runs.
                pageView.postDelayed(new ShowPopupTask(ReadPageView.this, helpView, popupWindow), 100);

                SettingAccess.putSetting(settingsStore, "SettingShowHelpPraise", "1");
                helpPraiseFlag = 1;
            }

        }
    }

    @Override
    public void showPraisePopup() {

        // Records that the praise popup has been opened by saving "0" under its status setting.
        SettingAccess.putSetting(settingsStore, "SettingPraisePopupWindowStatus", "0");

        View view = inflater.inflate(R.layout.praise_popupwindow, null);

        TextView cancelPraiseButton = (TextView) view.findViewById(R.id.cancel_praise_btn);
        cancelPraiseButton.setOnClickListener(new UserCenterPopupClickListener(ReadPageView.this));

        // 15 px narrower than the screen and as tall as the page area, centered 20 px below the
        // middle.
        praisePopup = new PopupWindow(view, screenWidth - 15, screenBottom);
        praisePopup.setFocusable(true);
        praisePopup.setTouchable(true);
        praisePopup.setOutsideTouchable(true);
        praisePopup.setAnimationStyle(R.style.BookStoreGuide_PopWindow_Style);
        praisePopup.setBackgroundDrawable(new BitmapDrawable());
        praisePopup.showAtLocation(this, Gravity.CENTER, 0, 20);
        praisePopup.update();
    }

    /* 点赞处理 */
    private void praiseChapter() {
        // A praisedFlag above 0 means this chapter is already praised. Otherwise count and flag
        // are updated locally before the praise is sent for the online renderer's current chapter.
        if (pageProvider.praisedFlag > 0) {// 0未赞，1已赞
            showToast("此章节已赞过");
        } else {
            pageProvider.praiseCount++;
            pageProvider.praisedFlag = 1;
            postHidePageMenu(100);

            // Adds a floating "+1" label 100 dp above the bottom; the animation listener receives
            // the label.
            final TextView praise = new TextView(context);
            praise.setText("+1");
            praise.setTextColor(0xff333333);
            praise.setCompoundDrawablesWithIntrinsicBounds(this.getResources().getDrawable(R.drawable.praise_big), null, null, null);
            praise.setTextSize(activity.dpToPx(26));

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, activity.dpToPx(100));
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            addView(praise, layoutParams);

            Animation praiseAnim = AnimationUtils.loadAnimation(context, R.anim.praise_anim);
            // setFillAfter keeps the label at its final animated position when the animation ends.
            praiseAnim.setFillAfter(true);
            praiseAnim.setAnimationListener(new PraiseAnimationListener(ReadPageView.this, praise));
            praise.setAnimation(praiseAnim);

            praiseManager.praise(((OnlinePageRenderer) pageProvider).getCurrentChapterItem());
        }
    }

    private void showToast(final String message) {
        activity.toast.show(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * Only a dialog that is showing is dismissed, and only then is the menu hide posted.
     */
    private void dismissDialog(final Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {

            DialogUtil.dismissDialog(dialog);
            postHidePageMenu(100);
        }
    }

    /**
     * The player is created on first use and reused afterwards; stopTts expects startTts to have
     * created it.
     */
    @Override
    public void startTts() {
        if (ttsPlayer == null) {
            ttsPlayer = new TtsPlayer(activity, new TtsPlaybackListener(ReadPageView.this));
        }

        ttsPlayer.play();
    }

    @Override
    public void stopTts() {
        ttsPlayer.stop();
    }

    /**
     * Returns true when the tap was consumed by a keyword mark, including the cases that only show
     * a toast or start login. Each hit box runs from the mark's left to right and from its top
     * minus one line height to its top plus 10. For example top 500 with line height 40 gives y
     * from 460 to 510.
     */
    private boolean handleTapOnMarks(final float x, final float y) {
        // 处理点击在划线词语上
        ArrayList<KeywordMark> keywordMarks = pageProvider.getKeywordMarks();
        if (keywordMarks.size() > 0) {
            for (final KeywordMark keywordMark : keywordMarks) {
                float left = keywordMark.getLeft();
                float right = keywordMark.getRight();
                float bottom = keywordMark.getTop();
                final Rect wordRect = new Rect();
                wordRect.left = (int) left;
                wordRect.top = (int) bottom - (int) pageProvider.getLineHeight();
                wordRect.right = (int) (right);
                wordRect.bottom = (int) bottom + 10;
                if (wordRect.contains((int) x, (int) y)) {
                    if (TextReadActivity.isLoggedIn()) {
                        // A qdBookId above 50000000 gets only a toast.
                        if (activity.book.qdBookId > 50000000) {
                            showToast("本书暂不支持此功能");
                            return true;
                        }
                        final Intent InterIntent = new Intent(context, InteractionActivity.class);
                        // The book id sent to the interaction screen is parsed from the tag field;
                        // mark type 1 requests "ds", type 2 "yp", any other "tj".
                        InterIntent.putExtra("qdbookid", Integer.valueOf(tag));
                        if (keywordMark.getType() == 1) {
                            InterIntent.putExtra("requestPage", "ds");
                        } else if (keywordMark.getType() == 2) {
                            InterIntent.putExtra("requestPage", "yp");
                        } else {
                            InterIntent.putExtra("requestPage", "tj");
                        }
                        context.startActivity(InterIntent);
                    } else {
                        activity.startLoginFlow();
                    }
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Down, right and volume-down turn forward; up, left and volume-up turn back. Key-ups of these
     * keys are always consumed. Key-downs turn a page only when TTS is not playing, volumeKeyPage
     * is 1 and ClickThrottle allows it; otherwise they are returned unhandled, so the system can
     * use them.
     */
    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        boolean handled = false;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    handled = true;
                } else if ((ttsPlayer == null || !ttsPlayer.playing) && volumeKeyPage == 1
                        && !ClickThrottle.isThrottled()) {
                    tryTurnPage();
                    handled = true;
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    handled = true;
                } else if ((ttsPlayer == null || !ttsPlayer.playing) && volumeKeyPage == 1
                        && !ClickThrottle.isThrottled()) {
                    // 尝试跳至上一页
                    pageView.setStartPoint(0.9f, screenBottom - 0.9f);
                    // The 0.9 px inset from the bottom-left corner makes the flip view animate a
                    // backward turn.
                    pageView.setEndPoint(0.9f, screenBottom - 0.9f);

                    pageProvider.drawPage(pageCanvas);

                    if (pageProvider.isFirstPage()) {
                        showToast("当前已经是第一页");
                    } else {
                        boolean success;
                        try {
                            success = pageProvider.prevPage();
                        } catch (Exception e) {
                            e.printStackTrace();
                            success = false;
                        }

                        if (success) {
                            // After stepping back onto the last page, forward turning is disabled
                            // in the renderer.
                            if (pageProvider.isLastPage()) {
                                pageProvider.canGoForward = false;
                            }
                            // 重新绘制页面
                            pageView.reset();
                            pageProvider.drawPage(canvasForTouch);

                            // The slide view takes its two pages in the reverse order for a
                            // backward turn; the other views take them in the same order as a
                            // forward turn.
                            if (pageView instanceof SlideFlipView) {
                                pageView.setPages(fullScreenBitmap, leftPageBitmap);
                            } else {
                                pageView.setPages(leftPageBitmap, fullScreenBitmap);
                            }
                            pageView.animating = true;
                            pageView.startBackAnimation();
                        }
                    }
                    handled = true;
                }
                break;
        }
        return handled;
    }

    /**
     * Back leaves auto-scroll when it is active, and otherwise goes through the same path as
     * handleMenuKey; other keys are reported unhandled.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (chapterPendingLoad) {
                    stopAutoScroll();
                } else {
                    handleMenuKey();
                }
                break;
            default:
                handled = false;
                break;
        }

        return handled;
    }

    /**
     * A touch while the reader menu is showing only hides the menu. On ACTION_DOWN the touch is
     * tested in order against the type-2 ad area, playing TTS, the praise button and keyword
     * marks, and the first match consumes it by returning false; every other event goes to the
     * flip view.
     */
    @Override
    // 获取单次点击事件
    public boolean onTouch(final View v, final MotionEvent event) {
        boolean result;
        if (activity.getReaderMenu().isShowing()) {
            activity.getReaderMenu().hide();
            result = false;
        } else {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                final float x = event.getX();
                final float y = event.getY();

                // For a type-2 ad, a tap anywhere inside the renderer layout's width and height
                // opens the ad's URL.
                if (pageProvider.getAdInfo() != null
                        && pageProvider.getAdInfo().type == 2) {
                    final Rect rect = new Rect();
                    rect.left = 0;
                    rect.top = 0;
                    rect.right = pageProvider.getLayout().getWidth();
                    rect.bottom = pageProvider.getLayout().getHeight();
                    // 点到广告区域时打开广告页
                    if (rect.contains((int) x, (int) y)) {
                        final Intent intent = new Intent(context, ShowADActivity.class);
                        intent.putExtra("url", pageProvider.getLayout()
                                .getAdInfo().getUrl());

                        context.startActivity(intent);

                        return false;
                    }
                }

                // While TTS plays, a tap only stops playback.
                if (ttsPlayer != null && ttsPlayer.playing) {
                    ttsPlayer.stop();
                    return false;
                }

                touchPoint.set(x, y);

                // 判断触摸点是否在赞按钮区域
                Rect rect = new Rect();
                // The praise button area is the middle fifth of the width and the bottom 30 dp.
                // For example with a 1080 px width, x runs from 432 to 648.
                rect.left = screenWidth / 5 * 2;
                rect.right = (screenWidth / 5) * 3;
                rect.bottom = screenBottom;
                rect.top = screenBottom - activity.dpToPx(30);

                if (rect.contains((int) x, (int) y)) {
                    boolean draw;
                    // The button counts only for the online renderer when its current chapter is a
                    // praise target.
                    if (pageProvider instanceof OnlinePageRenderer) {
                        ChapterItem chapterItem = ((OnlinePageRenderer) pageProvider).getCurrentChapterItem();
                        draw = ((OnlinePageRenderer) pageProvider).isPraiseTarget(chapterItem);
                    } else {
                        draw = false;
                    }

                    if (draw) {
                        // 赞按钮区域
                        ChapterItem chapterItem = ((OnlinePageRenderer) pageProvider).getCurrentChapterItem();
                        if (chapterItem != null) {

                            // Chapters with praiseInfo open the praise ranking dialog. Otherwise,
                            // with "SettingIsPraise" set to "1", the chapter is praised at once;
                            // if not, a confirmation dialog is shown first.
                            if (chapterItem.praiseInfo != null) {
                                final Dialog dialog = new Dialog(context, R.style.QDDialog);
                                praiseTopView = new PraiseTopView(context, chapterItem.chapterId, book.qdBookId);
                                praiseTopView.setCallback(new BuyDialogDismissListener(ReadPageView.this, dialog));
                                dialog.setContentView(praiseTopView);
                                dialog.show();
                            } else {
                                boolean isLoginDialog = SettingAccess.getSetting(settingsStore, "SettingIsPraise", "0").equalsIgnoreCase("1");
                                if (isLoginDialog) {
                                    int chapterIndex = chapterItem.chapterId;
                                    praiseChapter();
                                } else {
                                    final Dialog dialog = new Dialog(context, R.style.QDDialog);
                                    praiseDialogView = new PraiseDialogView(context);
                                    praiseDialogView.setCallback(new BuyDialogConfirmListener(ReadPageView.this, dialog));
                                    dialog.setContentView(praiseDialogView);
                                    dialog.show();
                                }
                            }
                        }

                        return false;
                    }
                }

                // 判断是否点到词语
                if (handleTapOnMarks(x, y)) {
                    return false;
                }
            }
            // 交给翻页视图处理
            pageView.handleTouch(event);
            result = true;
        }

        return result;
    }

    // 翻到上一页
    @Override
    public void turnToPrevPage() {
        // 重新绘制页面
        pageProvider.drawPage(pageCanvas);
        // Draws the current page, then steps back. A prevPage that returns false ends the call,
        // but an exception is only logged and the target page is still drawn. The slide view again
        // gets the two pages in reverse order.
        if (pageProvider.isFirstPage()) {

            showToast("当前已经是第一页");
        } else {
            try {
                if (!pageProvider.prevPage()) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 重新绘制页面
            pageProvider.drawPage(canvasForTouch);

            pageView.reset();
            if (pageView instanceof SlideFlipView) {
                pageView.setPages(fullScreenBitmap, leftPageBitmap);
            } else {
                pageView.setPages(leftPageBitmap, fullScreenBitmap);
            }
        }
    }

    // 翻到下一页
    @Override
    public void turnToNextPage() {
        // 重新绘制页面
        pageProvider.drawPage(pageCanvas);

        // At the end of a book with qdBookId strictly between 0 and 50000000 the last-page screen
        // opens and the reader closes; other books stay on the last page without a toast, unlike
        // tryTurnPage.
        if (pageProvider.isLastPage()) {
            if (book.qdBookId > 0 && book.qdBookId < 50000000) {

                postHidePageMenu(100);
                final Intent intent = new Intent(activity, ShowBookLastPageActivity.class);
                intent.putExtra("QDBookId", book.qdBookId);
                intent.putExtra("BookId", book.bookId);
                activity.startActivity(intent);
                finishAndBackToShelf();
            }
        } else {
            try {
                // A false result ends the call; an exception is only logged, and the target page
                // is still drawn.
                if (!pageProvider.nextPage()) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 重新绘制页面
            pageProvider.drawPage(canvasForTouch);

            pageView.reset();

            pageView.setPages(leftPageBitmap, fullScreenBitmap);
        }
    }

    @Override
    public void onMenuPressed() {
        // A menu press while the last touch was inside the online praise area starts a chapter
        // download. Otherwise the reader menu opens when "SettingPopMenu" is missing or "0".
        if (pageProvider instanceof OnlinePageRenderer
                && ((OnlinePageRenderer) pageProvider).isInPraiseArea(touchPoint)) {
            downloadChapter(((OnlinePageRenderer) pageProvider).getCurrentChapterItem());
        } else {
            SettingItem setting = settingsStore.getItem("SettingPopMenu");
            if (setting == null) {
                showReaderMenu();
            } else if (setting.value.equalsIgnoreCase("0")) {
                showReaderMenu();
            }
        }
    }

    /**
     * Up turns back and anything else turns forward, without the key checks of dispatchKeyEvent.
     */
    @Override
    public void onVolumeTurn(final boolean isUp) {

        if (isUp) {
            turnToPrevPage();
        } else {
            turnToNextPage();
        }
    }

    @Override
    public void onGesture(GestureOverlayView overlay, GestureLibrary library) {
    }

    @Override
    public int getScreenHeight() {
        return screenHeight;
    }

    @Override
    public int getNightMode() {
        return isNight;
    }

    @Override
    public void markChapterPending() {
        // Only marks the flip view as animating; nothing is redrawn here.
        pageView.animating = true;
    }

    @Override
    public int getFullScreen() {
        return fullScreen;
    }

    @Override
    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    @Override
    public int getPageSwitch() {
        return pageSwitch;
    }

    @Override
    public int getBrightness() {
        return brightness;
    }

    @Override
    public void setSystemBrightness(final int brightness) {
        // Stored for onResume, which applies the reader's own brightness only when this is 0.
        systemBrightness = brightness;
    }

    @Override
    public int getSystemBrightness() {
        return systemBrightness;
    }

    @Override
    public PageRenderer getPageProviderRef() {
        return pageProvider;
    }

    @Override
    public ChapterListController getChapterListController() {
        return chapterList;
    }

    @Override
    public WindowHelper getPageStateRef() {
        return shelfHelper;
    }

    @Override
    public ChapterItem getCurrentChapter() {
        // Null while no renderer exists.
        return pageProvider != null ? pageProvider.getCurrentChapter() : null;
    }

    @Override
    public void dismissLoading() {
        dismissDialog(loadingDialog);
    }

}
