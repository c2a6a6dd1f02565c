/*
 * Hosts the reader screen: it keeps one page-flip widget as a child view and a page renderer,
 * chosen by the book file's extension, that draws pages into bitmaps the widget animates. The
 * constructor reads stored settings before it builds the widget. After any size or mode change the
 * flow is updatePageSize, then recycleHelper to recreate the bitmaps and canvases, then
 * loadPageData to reopen the book at the saved position. Touch, key and auto-scroll code moves the
 * renderer forward or back, draws into pageCanvas (current page) and nextCanvas (target page), and
 * hands both bitmaps to the widget. Redraws go through uiHandler as the delayed pageUpdateTask,
 * and onTimerTick writes the reading position back to storage and to bookInfo so that later
 * reloads resume there.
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
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.component.SignInInfoProvider;
import com.jaltelio.QDReader.component.BookSettings;
import com.jaltelio.QDReader.model.Bookmark;
import com.jaltelio.QDReader.model.ChapterItem;
import com.jaltelio.QDReader.model.KeywordMark;
import com.jaltelio.QDReader.model.SettingItem;
import com.jaltelio.QDReader.pagination.BasePageRenderer;
import com.jaltelio.QDReader.pagination.ChapterErrorHandler;
import com.jaltelio.QDReader.pagination.DownloadPageView;
import com.jaltelio.QDReader.pagination.EpubReader;
import com.jaltelio.QDReader.pagination.FilePageView;
import com.jaltelio.QDReader.pagination.TextPageLayout;
import com.jaltelio.QDReader.tts.TtsPlayer;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.BuyActivity;
import com.jaltelio.QDReader.ui.InteractionActivity;
import com.jaltelio.QDReader.ui.MainGroupActivity;
import com.jaltelio.QDReader.ui.PageViewController;
import com.jaltelio.QDReader.ui.dialog.OptionDialog;
import com.jaltelio.QDReader.ui.dialog.PraiseDialogView;
import com.jaltelio.QDReader.ui.dialog.PraiseTopView;
import com.jaltelio.QDReader.ui.ReaderMenuView;
import com.jaltelio.QDReader.ui.pageflip.CoverPageView;
import com.jaltelio.QDReader.ui.pageflip.CurlPageView;
import com.jaltelio.QDReader.ui.pageflip.NoneAnimPageView;
import com.jaltelio.QDReader.ui.pageflip.PageFlipBase;
import com.jaltelio.QDReader.ui.pageflip.ScrollPageView;
import com.jaltelio.QDReader.ui.pageflip.ScrollPageView2;
import com.jaltelio.QDReader.ui.pageflip.SimulatePageView;
import com.jaltelio.QDReader.ui.pageflip.SlidePageView;
import com.jaltelio.QDReader.ui.pageflip.VerticalPageView;
import com.jaltelio.QDReader.ui.v3.MoreActivity;
import com.jaltelio.QDReader.ui.v3.ShowADActivity;
import com.jaltelio.QDReader.ui.v3.ShowBookLastPageActivity;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.jaltelio.QDReader.util.BookConfig;
import com.jaltelio.QDReader.support.ObjectPair;
import com.jaltelio.QDReader_C151460.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.Timer;

import org.json.JSONArray;

/**
 * Also receives gestures from the overlay, so a recognised gesture can praise the current chapter.
 */
public final class ReaderPageView extends ReaderPageViewBase implements GestureOverlayView.OnGesturePerformedListener {
	/**
	 * The active flip widget. initRenderer replaces it from pageSwitch, and startAutoPage replaces
	 * it with a ScrollPageView2 for the length of an auto-scroll.
	 */
	PageFlipBase pageFlip;
	Thread animationThread;
	/**
	 * Drawing height of the page bitmaps. updatePageSize doubles it in ScrollPageView mode, so
	 * code that needs one screen's height reads contentHeight instead.
	 */
	int viewHeight;
	private JSONArray backToShelfItems;
	Canvas pageCanvas;
	public GestureLibrary gestureLibrary;
	PraiseTopView praiseTopView;
	Thread bookmarkThread;
	/**
	 * Height of one screen, before the scroll-mode doubling. The praise hit area and
	 * getContentHeight use it.
	 */
	public int contentHeight;
	/**
	 * The page on screen. pageCanvas draws into it, and recycleHelper recreates it whenever the
	 * page size changes.
	 */
	Bitmap currentBitmap;
	/**
	 * Renderer picked in loadPageData. Null until the first load, which is why onTimerTick,
	 * refreshPage and getCurrentChapter test it first.
	 */
	public BasePageRenderer pageProvider;
	public int pageFlipMode;
	Canvas nextCanvas;
	public GestureOverlayView gestureOverlay;
	public String fontColorString;
	public TtsPlayer ttsController;
	Thread loadThread;
	private Timer autoPageTimer;
	public boolean pageTurning;
	Canvas footerCanvas;
	Bitmap footerBitmap;
	Bitmap backgroundBitmap;
	/**
	 * The 30 s repeating timer started by startAutoTimer. Null means it is not running, which is
	 * how startReading avoids starting a second one.
	 */
	Timer idleTimer;
	/**
	 * Time of the last non-centre touch down. onChapterDownloaded resets it to 0.
	 */
	public long lastTouchTime;
	AlertDialog alertDialog;
	PraiseDialogView praiseDialogView;
	public String orientationSetting;
	SignInInfoProvider pageDrawer;
	int pageWidth;
	PopupWindow praisePopup;
	Bitmap nextBitmap;
	/**
	 * Defaults that loadSettings overwrites from stored values.
	 */
	public int fontSize = 26;
	public int brightness = 5;
	public int systemBrightness = 1;
	public int fontColor = 0;
	public int backColor = 0;
	public int backImage = 1;
	public String backImagePath = "";
	/**
	 * -1 means no stored flip mode. loadSettings turns it into 1 and saves that. Values 0 to 6
	 * select the widget in initRenderer.
	 */
	public int pageSwitch = -1;
	public int autoScrollSpeed = 50;
	public int wakeLock = 1;
	public int nightMode = 0;
	public int fullScreen = 1;
	public int volumeKeyPage = 1;
	public int topOffset = 0;
	/**
	 * Set to 1 when a touch down turns back a page and to 2 when it turns forward. Every new touch
	 * down resets it to 0.
	 */
	public int touchState = 0;
	private boolean bookmarkAutoDownloaded = false;
	public BookConfig bookConfig = new BookConfig();
	/**
	 * Set by loadPageData. autoDownloadBookmarks runs only while it is true.
	 */
	boolean atFirstPage = false;
	BookSettings bookSettings = null;
	public boolean hasBigFont = false;
	public boolean pageFlipping = false;
	/**
	 * True when the touch down was handed to the widget unprocessed, so the first qualifying move
	 * has to replay it through onDown.
	 */
	public boolean touchDownHandled = false;
	/**
	 * Where the current touch started. Used for the menu-tap tolerance, the epub tap distance and
	 * the chapter-click test.
	 */
	PointF touchDownPoint = new PointF();
	/**
	 * True while a touch that started in the centre third has not left it. Only such a touch can
	 * open the menu on release.
	 */
	boolean isDragging = false;
	/**
	 * Receives message 5 when a book fails to open and message 1 after a layout rebuild. It also
	 * runs the posted Runnables and pageUpdateTask.
	 */
	Handler uiHandler = new BookHandler(this);
	/**
	 * 电量通知接收器
	 */
	BroadcastReceiver batteryReceiver = new BatteryChangeReceiver(this);
	/**
	 * -1 means the ShowHelpReader setting has not been read yet. After the first read it caches 0
	 * or 1.
	 */
	private int helpShownFlag = -1;
	/**
	 * Same caching for the SettingShowHelpPraise setting.
	 */
	private int praiseShownFlag = -1;
	boolean autoScrollEnabled = false;
	boolean fontColorMode = false;
	/**
	 * Set when a drag changes direction state, so the move handler can start a new page turn.
	 */
	private boolean touchMoved = false;
	/**
	 * Direction state seen on the last committed move: 0 none, 1 forward, 2 back.
	 */
	private int lastTouchStateValue = 0;
	/**
	 * Set by a centre touch down, so Simulate and Scroll widgets do not get the event forwarded
	 * again at the end of onTouchInternal.
	 */
	private boolean touchHandled = false;
	/**
	 * Set when a touch down is refused at the first or last page. The next ACTION_CANCEL then
	 * returns at once instead of running the release logic.
	 */
	private boolean removeJudge = false;
	/**
	 * Makes the ChapterIndex intent extra apply only to the first loadPageData. Later rebuilds use
	 * the saved position.
	 */
	private boolean chapterExtraUsed = false;
	/**
	 * The one Runnable posted by postDelayedPageUpdate.
	 */
	Runnable pageUpdateTask = new PendingTaskRunnable(this);
	TextReadActivity readActivity;
	/** readActivity under BookHandler's first-commit name. */
	TextReadActivity activity;
	LayoutInflater inflater;
	private String bookId;
	public ReaderMenuView chapterMenu;
	ProgressDialog loadingDialog;
	public PageViewController readController;
	private PageTouchListener pageTouchHandler;

	/**
	 * Steps must run in this order. loadSettings fills pageSwitch before initRenderer builds
	 * pageFlip, and readController and the flip callback need that pageFlip. The loading dialog
	 * stays up until dismissLoadingDialog or a download error closes it.
	 */
	public ReaderPageView(Context context) {
		super(context);
		readActivity = (TextReadActivity) context;
		activity = readActivity;
		inflater = LayoutInflater.from(readActivity);
		bookId = String.valueOf(readActivity.bookInfo.bookId);
		chapterMenu = new ReaderMenuView(readActivity, this);
		setBackgroundColor(0xffaaaaaa);
		loadingDialog = ProgressDialog.show(readActivity, null, "正在打开书籍,请稍候...\n" + readActivity.getDailyQuote(), true, true);
		SettingAccess.putSetting(readActivity.getDataAccess(), "SettingReadingHistory", "0");
		loadSettings();
		initRenderer();
		bookSettings = new BookSettings(readActivity);
		readController = new PageViewController(readActivity, pageFlip);
		pageFlip.post(new ImmersiveModeRunnable(this));
		pageTouchHandler = new PageTouchHandler(this);
		pageFlip.setPageFlipCallback(pageTouchHandler);
	}

	/**
	 * Stores the list that showBackToShelfDialog shows.
	 */
	static void setBackToShelfItems(ReaderPageView view, JSONArray array) {
		view.backToShelfItems = array;
	}

	/**
	 * Reads the stored comma-separated chapter id string for this book and user into
	 * freeChapterIds, sorted ascending: "12,3,7" becomes [3, 7, 12]. A missing pair, a null value
	 * or an empty string leaves the array unchanged. Any exception, such as a non-numeric item, is
	 * only printed.
	 */
	static void loadChapterIds(ReaderPageView view) {
		try {
			ObjectPair pair = view.readActivity.getDataAccess().getChapterSelection(view.readActivity.bookItem.bookId,
					view.readActivity.app.getUid());
			if (pair != null) {
				String ids = (String) pair.value;
				if (ids != null && ids.length() > 0) {
					String[] items = ids.split(",");
					view.readActivity.freeChapterIds = new int[items.length];
					for (int i = 0; i < items.length; i++) {
						view.readActivity.freeChapterIds[i] = Integer.valueOf(items[i]);
					}
					Arrays.sort(view.readActivity.freeChapterIds);
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies the reader's own brightness only when systemBrightness is 0. The battery receiver
	 * registered here is unregistered in onPause, so the two calls must stay paired.
	 */
	@Override
	public void onResume() {
		if (systemBrightness == 0) {
			bookConfig.setBrightness(readActivity, brightness);
		}
		BookConfig.apply(readActivity.getWindow());
		readActivity.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		readActivity.logEvent("ResumeBook", String.valueOf(readActivity.bookInfo.bookId), "", "ResumeBook",
				String.valueOf(readActivity.bookInfo.chapterIndex), readActivity.bookItem.bookName);
	}

	@Override
	public void onPause() {
		// Saves window settings, then saves the reading position through onTimerTick before the
		// activity goes to the background.
		bookConfig.save(readActivity);
		BookConfig.apply(readActivity.getWindow());
		readActivity.unregisterReceiver(batteryReceiver);
		onTimerTick();
		readActivity.logEvent("PauseBook", String.valueOf(readActivity.bookInfo.bookId), "", "PauseBook",
				String.valueOf(readActivity.bookInfo.chapterIndex), readActivity.bookItem.bookName);
	}

	@Override
	public void onStop() {
		// Stops the footer redraw timer. Setting the field to null lets startReading start a new
		// one on return.
		if (idleTimer != null) {
			idleTimer.cancel();
			idleTimer = null;
		}
	}

	/**
	 * Starts the 30 s redraw timer (battery and clock in the footer) unless it runs already.
	 */
	public void startReading() {
		if (idleTimer == null) {
			startAutoTimer(this);
		}
	}

	/**
	 * The menu's auto-scroll button: stops a running auto-scroll, otherwise asks for the speed,
	 * and choosing one starts it.
	 */
	public void toggleAutoScroll() {
		if (autoScrollEnabled) {
			stopAutoPage();
		} else {
			onAutoScrollSpeedClick();
		}
	}

	/**
	 * Starts auto-scroll only if it is not already running.
	 */
	void refreshAutoScroll() {
		if (!autoScrollEnabled) {
			startAutoPage();
		}
	}

	/**
	 * Text-to-speech is allowed only while auto-scroll is off.
	 */
	boolean canSpeak() {
		return !autoScrollEnabled;
	}

	/**
	 * The renderer's prefetch of the chapter after the one on screen.
	 */
	public void requestDownload(int qdBookId, ChapterItem chapter) {
		// Only chapters with downloadState 0 are requested. A null chapter is ignored.
		if (chapter != null && chapter.downloadState == 0) {
			readActivity.downloader.requestDownload(qdBookId, chapter);
		}
	}

	/**
	 * A leased chapter whose lease has run out.
	 */
	public void showDownloadPrompt(final ChapterItem chapter) {
		// The toast goes through uiHandler so it runs on the handler's thread whatever thread
		// calls this.
		uiHandler.post(new Runnable() {
			public void run() {
				readActivity.toast.show(readActivity, chapter.chapterName + " 已过期，请重新租赁", 0);
			}
		});
	}

	/**
	 * A chapter that must be bought first: asks once, and "订阅" starts the buy flow.
	 */
	public void showDownloadDialog() {
		uiHandler.post(new Runnable() {
			public void run() {
				// Does nothing while the activity is finishing or while an earlier instance of
				// this dialog is still showing, so repeated calls never stack dialogs.
				if (readActivity.isFinishing() || alertDialog != null && alertDialog.isShowing()) {
					return;
				}
				alertDialog = new AlertDialog.Builder(readActivity).setTitle("提示")
						.setMessage("本章为VIP章节，订阅后才能阅读")
						.setPositiveButton("订阅", new android.content.DialogInterface.OnClickListener() {
							public void onClick(android.content.DialogInterface dialog, int which) {
								// Buys whichever chapter the renderer is on when the button is
								// tapped, not when the dialog was opened.
								onChapterBuyRequested(pageProvider.getCurrentChapter());
							}
						}).setNegativeButton("取消", null).show();
			}
		});
	}

	@Override
	public void onClose() {
		readActivity.logEvent("CloseBook", String.valueOf(readActivity.bookInfo.bookId), "", "CloseBook",
				String.valueOf(readActivity.bookInfo.chapterIndex), readActivity.bookItem.bookName);
	}

	@Override
	public void onMenuDismiss() {
		// Closing the menu rebuilds the page, because the menu can change the flip mode, screen
		// mode or colours.
		readController.hide();
		onFullScreenChanged();
	}

	/**
	 * 帮助提示框
	 */
	public void showHelpPopup() {
		// The stored flag is read once and cached. A value of 1 means the help was already shown.
		if (this.helpShownFlag == -1) {
			this.helpShownFlag = Integer.parseInt(SettingAccess.getSetting(readActivity.getDataAccess(), "ShowHelpReader", "0"));
		}
		if (this.helpShownFlag != 1 && !readActivity.isFinishing()) {
			TextReadHelpView root = new TextReadHelpView(readActivity);

			PopupWindow helpPopup = new PopupWindow(root, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			helpPopup.setFocusable(true);
			helpPopup.setBackgroundDrawable(new BitmapDrawable());
			helpPopup.setOutsideTouchable(false);
			helpPopup.setTouchInterceptor(new PopupWindowTouchDismisser(this, helpPopup));

			readController.hide();
			// Shown 100 ms later, after the controller has hidden, through the widget's message
			// queue.
			pageFlip.postDelayed(new PopupShowRunnable(this, helpPopup), 100L);
			// The flag is stored as soon as the popup is scheduled, so the help appears at most
			// once until the setting is reset.
			SettingAccess.putSetting(readActivity.getDataAccess(), "ShowHelpReader", "1");
			this.helpShownFlag = 1;
		}
	}

	@Override
	public void showPraiseHelp() {
		// Same show-once rule as showHelpPopup, using the praise help setting.
		if (this.praiseShownFlag == -1) {
			this.praiseShownFlag = Integer.parseInt(SettingAccess.getSetting(readActivity.getDataAccess(), "SettingShowHelpPraise", "0"));
		}
		if (this.praiseShownFlag != 1 && !readActivity.isFinishing()) {
			PraiseHelpView root = new PraiseHelpView(readActivity);

			PopupWindow helpPopup = new PopupWindow(root, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			helpPopup.setFocusable(true);
			helpPopup.setBackgroundDrawable(new BitmapDrawable());
			helpPopup.setOutsideTouchable(false);
			helpPopup.setTouchInterceptor(new PopupWindowTouchCloser(this, helpPopup));

			readController.hide();
			// The runnable receives the help view as well as the popup, unlike the reader help.
			pageFlip.postDelayed(new PopupPrepareShowRunnable(this, root, helpPopup), 100L);
			SettingAccess.putSetting(readActivity.getDataAccess(), "SettingShowHelpPraise", "1");
			this.praiseShownFlag = 1;
		}
	}

	/**
	 * Timer(true) runs on a daemon thread. The first run comes after 30 s, then one every 30 s.
	 */
	static void startAutoTimer(ReaderPageView view) {
		ScrollTimerTask task = new ScrollTimerTask(view);
		view.idleTimer = new Timer(true);
		view.idleTimer.schedule(task, 30000L, 30000L);
	}

	static void noop() {
	}

	/**
	 * Accepts null and already-recycled bitmaps, so callers can recycle without checking.
	 */
	private static void recycleBitmap(Bitmap b) {
		if (b != null && !b.isRecycled()) {
			b.recycle();
		}
	}

	@Override
	public void showPraisePopup() {
		// Stores the popup status as "0" before building the popup.
		SettingAccess.putSetting(readActivity.getDataAccess(), "SettingPraisePopupWindowStatus", "0");

		View view = inflater.inflate(R.layout.praise_popupwindow, null);
		TextView tv = (TextView) view.findViewById(R.id.cancel_praise_btn);
		tv.setOnClickListener(new AutoScrollClickListener(this));
		// 获取窗口的高度
		int height = readActivity.getWindowManager().getDefaultDisplay().getHeight();
		// 获取窗口的宽度
		int width = readActivity.getWindowManager().getDefaultDisplay().getWidth();
		// The first size comes from the display, but the next two calls replace it with
		// FILL_PARENT in both directions.
		praisePopup = new PopupWindow(view, width, height - 15);
		praisePopup.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		praisePopup.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		praisePopup.setFocusable(true);
		praisePopup.setTouchable(true);
		praisePopup.setOutsideTouchable(true);
		praisePopup.setAnimationStyle(R.style.BookStoreGuide_PopWindow_Style);
		praisePopup.setBackgroundDrawable(new BitmapDrawable());
		// Any failure while showing is ignored, so the popup may just not appear.
		try {
			praisePopup.showAtLocation(this, Gravity.CENTER, 0, 20);
			praisePopup.update();
		} catch (Exception e) {
		}
	}

	/**
	 * Safe to call when the popup was never created. Dismiss errors are ignored.
	 */
	public void dismissPraisePopup() {
		try {
			if (praisePopup != null) {
				praisePopup.dismiss();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Static bridges like this one let the helper listener and runnable classes call private
	 * members of this view.
	 */
	static void recycleHelperStatic(ReaderPageView view) {
		view.recycleHelper();
	}

	/**
	 * 按当前尺寸重新创建页面位图和画布
	 */
	private void recycleHelper() {
		// The widget gets the new size first, and the bitmaps then match it: pageWidth by
		// viewHeight, which is two screens high in scroll mode.
		pageFlip.setPageSize(pageWidth, viewHeight);
		recycleBitmap(currentBitmap);
		recycleBitmap(nextBitmap);
		recycleBitmap(footerBitmap);
		// RGB_565 keeps two bytes per pixel for the current and next page. The footer is only 20
		// dp high.
		currentBitmap = Bitmap.createBitmap(pageWidth, viewHeight, Bitmap.Config.RGB_565);
		nextBitmap = Bitmap.createBitmap(pageWidth, viewHeight, Bitmap.Config.RGB_565);
		footerBitmap = Bitmap.createBitmap(pageWidth, readActivity.dpToPx(20.0f), Bitmap.Config.RGB_565);
		pageCanvas = new Canvas(currentBitmap);
		nextCanvas = new Canvas(nextBitmap);
		footerCanvas = new Canvas(footerBitmap);
		// The touch listener and anchor are set again because pageFlip may be a new widget since
		// the last call.
		pageFlip.setOnTouchListener(new ViewTouchListener(this));
		readController.setAnchorView(pageFlip);
	}

	static void loadPageDataStatic(ReaderPageView view) {
		view.loadPageData();
	}

	/**
	 * Picks the renderer by file extension, case-insensitive, with plain files as the fallback. A
	 * missing bookItem, a missing path or a failure while opening the file sends message 5 to the
	 * handler.
	 */
	private void loadPageData() {
		// Both missing-data cases send message 5 without touching the old renderer.
		if (readActivity.bookInfo == null) {
			uiHandler.sendEmptyMessage(5);
			return;
		}
		if (readActivity.bookInfo.filePath == null) {
			uiHandler.sendEmptyMessage(5);
			return;
		}

		// Extension tests are case-insensitive, so "BOOK.EPUB" picks EpubReader. Anything other
		// than .umd, .epub or .qd uses FilePageView.
		if (readActivity.bookInfo.filePath.toLowerCase().endsWith(".umd")) {
			pageProvider = new TextPageLayout(pageWidth, viewHeight, fontSize, fontColor, backColor, readActivity.bookItem,
					readActivity);
		} else if (readActivity.bookInfo.filePath.toLowerCase().endsWith(".epub")) {
			pageProvider = new EpubReader(pageWidth, viewHeight, fontSize, fontColor, backColor, readActivity.bookInfo,
					readActivity);
		} else if (readActivity.bookInfo.filePath.toLowerCase().endsWith(".qd")) {
			// For .qd books the id list is loaded before the renderer is built, and the renderer
			// is given this view as owner.
			loadChapterIds(this);
			pageProvider = new ChapterErrorHandler(pageWidth, viewHeight, fontSize, fontColor, backColor,
					readActivity.bookInfo, readActivity);
			((ChapterErrorHandler) pageProvider).setOwner(this);
		} else {
			pageProvider = new FilePageView(pageWidth, viewHeight, fontSize, fontColor, backColor, readActivity.bookInfo,
					readActivity);
		}
		pageFlip.setPageProvider(pageProvider);
		Intent intent = readActivity.getIntent();
		// Example: opened with ChapterIndex 3 goes to chapter 3 at offset 0 with atFirstPage
		// false, while ChapterIndex 0 sets it true.
		boolean fromExtra = intent.hasExtra("ChapterIndex") && !chapterExtraUsed;
		// Opening with a ChapterIndex extra starts at the top of that chapter. atFirstPage is true
		// only when the index is 0 or less. Without the extra, the saved position is used and
		// atFirstPage is true. Later rebuilds use the saved position and keep atFirstPage.
		if (fromExtra) {
			chapterExtraUsed = true;
			int chapterIndex = intent.getIntExtra("ChapterIndex", -1);
			readActivity.bookInfo.chapterIndex = chapterIndex;
			readActivity.bookInfo.chapterOffset = 0;
			readActivity.bookItem.chapterPosition = 0;
			pageProvider.setPosition(chapterIndex, 0, 0);
			if (chapterIndex > 0) {
				atFirstPage = false;
			} else {
				atFirstPage = true;
			}
		} else {
			pageProvider.setPosition(readActivity.bookInfo.chapterIndex, readActivity.bookInfo.chapterOffset,
					readActivity.bookItem.chapterPosition);
			if (!chapterExtraUsed) {
				atFirstPage = true;
			}
		}
		// The renderer receives true when fontColorString is "1". This comes from SettingBig5, or
		// from a locale whose country is TW when that setting is missing.
		pageProvider.setSettings(fontColorString.equalsIgnoreCase("1"));
		// The old background is recycled before a new one is decoded.
		recycleBitmap(backgroundBitmap);
		backgroundBitmap = loadBackgroundBitmap(backImage, false);
		if (pageFlip instanceof ScrollPageView) {
			((ScrollPageView) pageFlip).setBackgroundImage(backgroundBitmap);
			ScrollPageView scrollView = (ScrollPageView) pageFlip;
			// contentHeight is read into height, but only refreshLayout acts on the scroll widget
			// here.
			int height = contentHeight;
			scrollView.refreshLayout();
		}
		pageProvider.setBackgroundBitmap(backgroundBitmap);
		pageFlip.setBackColor(backColor);
		if (pageFlip instanceof ScrollPageView) {
			((ScrollPageView) pageFlip).setBackgroundImage(backgroundBitmap);
		}
		// Night mode replaces the colours just set and drops the background bitmap.
		if (nightMode == 1) {
			pageProvider.setTextColor(Color.parseColor("#333333"));
			pageProvider.setBackColor(Color.parseColor("#000000"));
			pageFlip.setBackColor(Color.parseColor("#000000"));
			pageProvider.setBackgroundBitmap((Bitmap) null);
		}
		try {
			// Opening the file can throw; any exception sends message 5.
			pageProvider.open(readActivity.bookItem.filePath);
			if (fromExtra) {
				int chapterId = intent.getIntExtra("ChapterIndex", -1);
				int index = -1;
				// The loop does not stop at a match, so if several chapters share the id the last
				// one wins. Index stays -1 when none match.
				for (int j = 0; j < readActivity.chapterList.size(); j++) {
					if (((ChapterItem) readActivity.chapterList.get(j)).chapterId == chapterId) {
						index = j;
					}
				}
				if (index >= 0 && index < readActivity.chapterList.size()) {
					ChapterItem item = (ChapterItem) readActivity.chapterList.get(index);
					// A VIP chapter that is not downloaded starts the buy flow right away.
					if (item.isVip == 1 && item.downloadState == 0) {
						readActivity.startBuyFlow(item);
					}
				}
			} else {
				// Without the extra, the saved position is applied again after the file is open.
				pageProvider.setPosition(readActivity.bookInfo.chapterIndex, readActivity.bookInfo.chapterOffset,
						readActivity.bookItem.chapterPosition);
			}
			// Only the scroll widget takes a separate footer bitmap with the status bar.
			if (pageFlip instanceof ScrollPageView) {
				pageProvider.drawStatusBar(footerCanvas, readActivity.dpToPx(30.0f));
				pageFlip.setFooterBitmap(footerBitmap);
			}
			// Fills currentBitmap with the first page to show.
			pageProvider.drawPage(pageCanvas);
		} catch (Exception e) {
			e.printStackTrace();
			uiHandler.sendEmptyMessage(5);
		}
	}

	/**
	 * 按背景编号加载并缩放背景图，同时设置对应的背景色
	 */
	private Bitmap loadBackgroundBitmap(int type, boolean updateFontColor) {
		// Type -1 decodes the user's picture from backImagePath. Types 1 to 6 use bundled images.
		// Any other value, such as the -999 set by applyColors, returns null and keeps backColor
		// as it was.
		Bitmap bitmap = null;
		Bitmap source;
		switch (type) {
		case -1:
			source = BitmapFactory.decodeFile(backImagePath);
			backColor = -1;
			break;
		case 1:
			source = BitmapFactory.decodeResource(getResources(), R.drawable.readbg1);
			backColor = -598871;
			// updateFontColor is true only when the user picks a style, so a plain reload keeps a
			// custom font colour.
			if (updateFontColor) {
				fontColor = Color.parseColor("#000000");
			}
			break;
		case 2:
			source = BitmapFactory.decodeResource(getResources(), R.drawable.readbg2);
			backColor = -2628114;
			if (updateFontColor) {
				fontColor = Color.parseColor("#3b494c");
			}
			break;
		case 3:
			source = BitmapFactory.decodeResource(getResources(), R.drawable.readbg3);
			backColor = -11250604;
			if (updateFontColor) {
				fontColor = Color.parseColor("#d8d8d8");
			}
			break;
		case 4:
			source = BitmapFactory.decodeResource(getResources(), R.drawable.readbg4);
			backColor = -2631721;
			if (updateFontColor) {
				fontColor = Color.parseColor("#333333");
			}
			break;
		case 5:
			source = BitmapFactory.decodeResource(getResources(), R.drawable.readbg5);
			backColor = -996701;
			if (updateFontColor) {
				fontColor = Color.parseColor("#4f2903");
			}
			break;
		case 6:
			source = BitmapFactory.decodeResource(getResources(), R.drawable.readbg6);
			backColor = -5465217;
			if (updateFontColor) {
				fontColor = Color.parseColor("#000000");
			}
			break;
		default:
			source = null;
			break;
		}
		// A file that fails to decode leaves source null, so no bitmap is built.
		if (source != null) {
			// Size is recomputed first so the scaled bitmap matches the current page size.
			updatePageSize();
			bitmap = Bitmap.createScaledBitmap(source, pageWidth, viewHeight, true);
			// createScaledBitmap can return the source itself when the size already matches, and
			// that case must not be recycled.
			if (source != null && !source.isRecycled() && source != bitmap) {
				source.recycle();
			}
		}
		return bitmap;
	}

	private void loadSettings() {
		// One pass over every stored setting. Unknown keys are ignored, and Integer.parseInt
		// throws on a non-numeric value for any of the int keys.
		ArrayList items = readActivity.getDataAccess().getSettings();
		for (int i = 0; i < items.size(); i++) {
			SettingItem item = (SettingItem) items.get(i);
			if (item.key.equalsIgnoreCase("SettingBackColor")) {
				backColor = Integer.parseInt(item.value);
			} else if (item.key.equalsIgnoreCase("SettingBrightness")) {
				brightness = Integer.parseInt(item.value);
			} else if (item.key.equalsIgnoreCase("SettingFontColor")) {
				fontColor = Integer.parseInt(item.value);
			} else if (item.key.equalsIgnoreCase("SettingBackImage")) {
				backImage = Integer.parseInt(item.value);
			} else if (item.key.equalsIgnoreCase("SettingFontSize")) {
				fontSize = Integer.parseInt(item.value);
			} else if (item.key.equalsIgnoreCase("SettingPageSwitch")) {
				pageSwitch = Integer.parseInt(item.value);
			} else if (item.key.equalsIgnoreCase("SettingAutoScroll")) {
				autoScrollSpeed = Integer.parseInt(item.value);
			} else if (item.key.equalsIgnoreCase("SettingBig5")) {
				fontColorString = item.value;
			} else if (item.key.equalsIgnoreCase("SettingScreenOrientation")) {
				orientationSetting = item.value;
			} else if (item.key.equalsIgnoreCase("SettingWakeLock")) {
				wakeLock = Integer.parseInt(item.value);
			} else if (item.key.equalsIgnoreCase("SettingIsNight")) {
				nightMode = Integer.parseInt(item.value);
			} else if (item.key.equalsIgnoreCase("SettingSystemBrightness")) {
				systemBrightness = Integer.parseInt(item.value);
			} else if (item.key.equalsIgnoreCase("SettingFullScreen")) {
				fullScreen = Integer.parseInt(item.value);
			} else if (item.key.equalsIgnoreCase("SettingBackImagePath")) {
				backImagePath = item.value;
			} else if (item.key.equalsIgnoreCase("SettingVolumeKeyPage")) {
				volumeKeyPage = Integer.parseInt(item.value);
			} else if (item.key.equalsIgnoreCase("SettingAutoDownloadNextChapter")) {
				hasBigFont = (item.value != null && item.value.equalsIgnoreCase("1"));
			}
		}
		// Zero counts as unset for both colours and is replaced with black text on white.
		if (fontColor == 0) {
			fontColor = Color.parseColor("#000000");
		}
		if (backColor == 0) {
			backColor = Color.parseColor("#FFFFFF");
		}
		// With no stored SettingBig5, the locale decides: country TW gives "1", every other
		// country gives "0".
		if (fontColorString == null) {
			if (Locale.getDefault().getCountry().equalsIgnoreCase("tw")) {
				fontColorString = "1";
			} else {
				fontColorString = "0";
			}
		}
		// A missing flip mode becomes 1 and is saved at once.
		if (pageSwitch == -1) {
			pageSwitch = 1;
			SettingAccess.putSetting(readActivity.getDataAccess(), "SettingPageSwitch", String.valueOf(pageSwitch));
		}
		// A missing or "0" orientation setting requests the orientation the device has now.
		if (orientationSetting == null || orientationSetting.equalsIgnoreCase("0")) {
			int ori = getResources().getConfiguration().orientation;
			readActivity.setRequestedOrientation(ori);
		}
		// The volume-key setting is always written back, so a default value becomes stored.
		SettingAccess.putSetting(readActivity.getDataAccess(), "SettingVolumeKeyPage", String.valueOf(volumeKeyPage));
	}

	/**
	 * Skipped while the activity is finishing.
	 */
	public void showMessage(String message) {
		if (!readActivity.isFinishing()) {
			new AlertDialog.Builder(readActivity).setTitle("提示").setIcon(android.R.drawable.ic_dialog_info)
					.setMessage(message).setPositiveButton("确认", null).show();
		}
	}

	@Override
	public void onPageSwitchChanged(int mode) {
		// After saving the mode, a new widget is built. The callback has to be attached again
		// because it belongs to the old widget. onFullScreenChanged then recreates the bitmaps and
		// reloads the page.
		pageSwitch = mode;
		readActivity.getDataAccess().putSettingValue("SettingPageSwitch", Integer.toString(pageSwitch));
		initRenderer();
		pageFlip.setPageFlipCallback(pageTouchHandler);
		onFullScreenChanged();
	}

	@Override
	public void onAutoScrollSpeedClick() {
		int item = 0;
		if (autoScrollSpeed == 50) {
			item = 1;
		}
		if (autoScrollSpeed == 100) {
			item = 2;
		}
		if (!readActivity.isFinishing()) {
			new AlertDialog.Builder(readActivity).setTitle("自动滚屏速度")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(new String[] { "快速", "中等", "慢速" }, item, new AutoScrollSpeedDialogListener(this))
					.setNegativeButton("取消", null).show();
		}
	}

	@Override
	public void onAddBookmark() {
		readController.hide();
		Bookmark item = new Bookmark();
		item.bookId = readActivity.bookItem.localBookId;
		item.createTime = System.currentTimeMillis();
		item.chapterName = pageProvider.getTitle();

		int[] chapterIds = pageProvider.getChapterIds();
		if (chapterIds != null) {
			float progress = pageProvider.getProgress();
			item.chapterIndex = chapterIds[0];
			item.offset = chapterIds[1];
			item.position = chapterIds.length > 2 ? chapterIds[2] : 0;
			item.progress = progress;
			readActivity.getDataAccess().addBookmark(item);
			readActivity.toastHelper.showToast(readActivity, "加入书签成功", 0);
		}
	}

	@Override
	public void onChapterSelected(int chapterIndex) {
		pageFlip.hide();
		if (readController != null) {
			readController.hide();
		}
		pageProvider.jumpToChapter(chapterIndex);
		pageFlip.needsRedraw = false;
		postDelayedPageUpdate(100L);
	}

	@Override
	public void onNextChapterRequested() {
		if (pageProvider instanceof DownloadPageView) {
			readController.hide();
			Intent intent2 = new Intent();
			intent2.putExtra("IsDownloadAll", true);
			intent2.putExtra("QDBookId", readActivity.bookInfo.bookId);
			intent2.setClass(readActivity, MainGroupActivity.class);
			readActivity.setResult(Activity.RESULT_OK, intent2);
			readActivity.startActivity(intent2);
			readActivity.finish();
		}
	}

	@Override
	public void onNextPageRequested() {
		int currPage = pageProvider.getChapterIndex();
		int pageCount = pageProvider.getChapterNames().length;
		if (currPage + 1 < pageCount) {
			pageProvider.jumpToChapter(currPage + 1);
			postDelayedPageUpdate(100L);
		}
	}

	@Override
	public void onPrevPageRequested() {
		int currPage = pageProvider.getChapterIndex() - 1;
		if (currPage >= 0) {
			pageProvider.jumpToChapter(currPage);
			postDelayedPageUpdate(100L);
		}
	}

	/**
	 * Replaces the widget with a ScrollPageView2, draws the current page into pageCanvas, advances
	 * the renderer and draws the following page into nextCanvas. If the renderer is already on its
	 * last page, it restores normal reading at once.
	 */
	public void startAutoPage() {
		readController.hide();
		autoScrollEnabled = true;
		readActivity.toastHelper.showToast(readActivity, "您已进入自动滚动模式，点击屏幕退出", 1);
		pageFlip = new ScrollPageView2(readActivity);
		pageFlip.setPageSize(pageWidth, viewHeight);
		pageProvider.drawPage(pageCanvas);
		try {
			pageProvider.next();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (pageProvider.isLastPage()) {
			readActivity.toastHelper.showToast(readActivity, "当前已经是最后一页", 0);
			stopAutoPage();
		} else {
			pageProvider.drawPage(nextCanvas);
			pageFlip.setOnTouchListener(new ViewPressListener(this));
			pageFlip.setBitmaps(currentBitmap, nextBitmap);
			// The old widget is removed so the ScrollPageView2 is the only child.
			removeAllViews();
			addView(pageFlip, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// The loop thread drives autoScrollTick through the handler helpers until
			// autoScrollEnabled is cleared.
			animationThread = new Thread(new AutoScrollLoopRunnable(this));
			animationThread.start();
		}
	}

	/**
	 * 自动滚屏时每次推进一个像素，滚完一屏后翻到下一页
	 */
	static void autoScrollTick(ReaderPageView view) {
		// Does nothing once pageFlip is no longer a ScrollPageView2, for example after
		// stopAutoPage.
		if (view.pageFlip instanceof ScrollPageView2) {
			ScrollPageView2 sv = (ScrollPageView2) view.pageFlip;
			float offset = sv.getPositionY();
			// Example with viewHeight 1280: at offset 1279 the next step would reach 1280, so the
			// offset resets to 0, the pages advance and the new offset becomes 1.
			if (offset + 1.0f >= view.viewHeight) {
				offset = 0.0f;
				view.pageProvider.drawPage(view.pageCanvas);
				try {
					view.pageProvider.next();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The last page ends auto-scroll and returns before touching the bitmaps.
				if (view.pageProvider.isLastPage()) {
					view.readActivity.toastHelper.showToast(view.readActivity, "当前已经是最后一页", 0);
					view.stopAutoPage();
					return;
				}
				view.pageProvider.drawPage(view.nextCanvas);
			}
			sv.setPositionY(offset + 1.0f);
			view.pageFlip.setBitmaps(view.currentBitmap, view.nextBitmap);
			view.pageFlip.postInvalidate();
		}
	}

	static void stopAutoPageStatic(ReaderPageView view) {
		view.stopAutoPage();
	}

	private void stopAutoPage() {
		// Clears the flag first, so the loop thread sees auto-scroll as off. Then it rebuilds the
		// user's widget and bitmaps and schedules a redraw.
		autoScrollEnabled = false;
		initRenderer();
		recycleHelper();
		postDelayedPageUpdate(100L);
		// initRenderer has already added the new widget. Removing everything and adding it again
		// leaves it as the only child.
		removeAllViews();
		addView(pageFlip, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		pageFlip.setPageFlipCallback(pageTouchHandler);
	}

	@Override
	public void onPageFontChanged(int chapterIndex, int starPos, int endPos) {
		readController.hide();
		pageFlip.hide();
		pageFlip.setTouchDown(0.9f, viewHeight - 0.9f);
		pageFlip.setTouchPoint(0.9f, viewHeight - 0.9f);
		pageFlip.needsRedraw = true;
		pageProvider.gotoPosition(chapterIndex, starPos, endPos);
		postDelayedPageUpdate(100L);
	}

	/**
	 * Jumps to a reading position given in percent (the progress panel), so 45.7 is 0.457 of the
	 * book.
	 */
	@Override
	public void jumpToPercent(float percent) {
		pageProvider.setProgress(percent / 100.0f);
		postDelayedPageUpdate(100L);
	}

	@Override
	public void onPageFinishedInit() {
		readController.hide();
		readActivity.onPageReady(pageProvider.getChapterIndex());
	}

	@Override
	public void onFinishFlip() {
		if (readActivity.exitTask != null) {
			readController.hide();
			onBackPressedInternal();
		} else if (!readActivity.isDownloadingDone()) {
			String strNoticeUpdate = SettingAccess.getSetting(readActivity.getDataAccess(), "SettingNoticeUpdate", "1");
			if (readActivity.bookItem != null && readActivity.bookItem.bookStatus != null
					&& readActivity.bookItem.bookStatus.equals("已经完本") || !strNoticeUpdate.equalsIgnoreCase("1")
					|| readActivity.bookItem.updateNotify != 0 || readActivity.bookItem.bookId <= 0) {
				readController.hide();
				onBackPressed();
			} else {
				chapterMenu.showUpdateNotice();
			}
		}
	}

	@Override
	public void onBackPressed() {
		readController.hide();
		if (readActivity.getIntent() != null && readActivity.getIntent().hasExtra("BackToShelf")) {
			Intent intent2 = new Intent();
			intent2.setClass(readActivity, MainGroupActivity.class);
			intent2.putExtra("MainScreen", 1);
			readActivity.startActivity(intent2);
		}
		readActivity.finish();
	}

	@Override
	public boolean onMenuRequested() {
		readController.showMenu(this);
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (autoScrollEnabled) {
				stopAutoPage();
			} else {
				onFinishFlip();
			}
		} else {
			handled = false;
		}
		return handled;
	}

	/**
	 * Simulates a tap at the bottom-right corner so the widget animates a forward flip. At the
	 * last page, book ids from 1 to 49,999,999 open the last-page screen and close the reader;
	 * other ids get a toast. Returns whether the renderer moved.
	 */
	public boolean onPageDownAction() {
		boolean handled = false;
		pageFlip.setTouchDown(pageWidth - 0.9f, viewHeight - 0.9f);
		pageFlip.setTouchPoint(pageWidth - 0.9f, viewHeight - 0.9f);
		pageProvider.drawPage(pageCanvas);
		if (pageProvider.isLastPage()) {
			if (readActivity.bookInfo.bookId > 0 && readActivity.bookInfo.bookId < 50000000) {
				Intent intent = new Intent(readActivity, ShowBookLastPageActivity.class);
				intent.putExtra("QDBookId", readActivity.bookInfo.bookId);
				intent.putExtra("BookId", readActivity.bookItem.localBookId);
				readActivity.startActivity(intent);
				onBackPressed();
			} else {
				readActivity.toastHelper.showToast(readActivity, "当前已经是最后一页", 0);
			}
		} else {
			try {
				handled = pageProvider.next();
			} catch (Exception e) {
				e.printStackTrace();
				handled = false;
			}
			if (handled) {
				// After moving forward the page is no longer the first, so the flag is cleared.
				if (pageProvider.isFirstPage()) {
					pageProvider.isFirstPage = false;
				}
				pageFlip.hide();
				pageProvider.drawPage(nextCanvas);
				pageFlip.setBitmaps(currentBitmap, nextBitmap);
				pageFlip.needsRedraw = true;
				pageFlip.startFlip();
			}
		}
		return handled;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = false;
		int keyCode = event.getKeyCode();

		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_DPAD_UP
				|| keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				ret = true;
			} else if ((ttsController == null || !ttsController.speaking) && volumeKeyPage == 1) {
				// The fake touch at the bottom-left corner starts a backward flip.
				pageFlip.setTouchDown(0.9f, viewHeight - 0.9f);
				pageFlip.setTouchPoint(0.9f, viewHeight - 0.9f);
				pageProvider.drawPage(pageCanvas);
				if (pageProvider.isFirstPage()) {
					readActivity.toastHelper.showToast(readActivity, "当前已经是第一页", 0);
				} else {
					boolean prevPage;
					try {
						prevPage = pageProvider.prev();
					} catch (Exception e) {
						e.printStackTrace();
						prevPage = false;
					}
					if (prevPage) {
						// After moving back the page is no longer the last, so the flag is
						// cleared.
						if (pageProvider.isLastPage()) {
							pageProvider.isLastPage = false;
						}
						pageFlip.hide();
						pageProvider.drawPage(nextCanvas);
						pageFlip.setBitmaps(currentBitmap, nextBitmap);
						pageFlip.needsRedraw = true;
						pageFlip.startFlipBack();
					}
				}
				ret = true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
				|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				ret = true;
			} else if ((ttsController == null || !ttsController.speaking) && volumeKeyPage == 1) {
				onPageDownAction();
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * 保存当前阅读进度
	 */
	@Override
	public void onTimerTick() {
		// Nothing is saved before a renderer exists or while it reports no position.
		if (pageProvider == null) {
			return;
		}
		int[] items = pageProvider.getChapterIds();
		if (items == null) {
			return;
		}
		float progress = pageProvider.getProgress();

		// Counts the chapters after the current one: with 10 chapters and index 3 it is 6. A
		// DownloadPageView on its last page stores -999 instead, and a book with no chapter list
		// stores 0.
		int totalCountToGo;
		if (readActivity.chapterList != null && readActivity.chapterList.size() > 0) {
			totalCountToGo = readActivity.chapterList.size() - pageProvider.getChapterIndex() - 1;
			if (pageProvider instanceof DownloadPageView && pageProvider.isLastPage()) {
				totalCountToGo = -999;
			}
		} else {
			totalCountToGo = 0;
		}
		String cpTitle = pageProvider.getTitle();
		readActivity.getDataAccess().updateReadingProgress(readActivity.bookItem.localBookId, items[0], items[1],
				items.length > 2 ? items[2] : 1, progress, totalCountToGo, cpTitle);
		// Copying the position into bookInfo and bookItem lets the next loadPageData reopen
		// exactly here. The position falls back to 1 when only chapter and offset are known.
		readActivity.bookInfo.chapterIndex = items[0];
		readActivity.bookInfo.chapterOffset = items[1];
		if (items.length > 2)
			readActivity.bookItem.chapterPosition = items[2];
		else
			readActivity.bookItem.chapterPosition = 1;
	}

	@Override
	public int getCurrentChapterValue() {
		if (pageProvider == null) {
			return 0;
		}
		if (!readActivity.getIntent().hasExtra("ChapterIndex")) {
			pageProvider.gotoPosition(readActivity.bookInfo.chapterIndex, readActivity.bookInfo.chapterOffset,
					readActivity.bookItem.chapterPosition);
		}
		postDelayedPageUpdate(100L);
		int index = pageProvider.getChapterIndex();
		return index;
	}

	/**
	 * 调整行间距<br />
	 */
	@Override
	public void onLineHeightChanged(boolean inc) {
		// Levels run from 0 to 10 and default to 3. At 10 an increase, or at 0 a decrease, does
		// nothing.
		int value = Integer.valueOf(SettingAccess.getSetting(readActivity.getDataAccess(), "SettingLineHeight", "3"));

		if (inc) {
			if (value < 10) {
				applyLineHeight(value + 1);
			}
		} else {
			if (value > 0) {
				applyLineHeight(value - 1);
			}
		}
	}

	private void applyLineHeight(int value) {
		int preLineHeight = Integer.valueOf(SettingAccess.getSetting(readActivity.getDataAccess(), "SettingLineHeight",
				"3"));
		// The same range is checked again, so direct callers cannot store a level outside 0 to 10.
		if (value <= 10 && value >= 0) {
			readActivity.getDataAccess().putSettingValue("SettingLineHeight", Integer.toString(value));
			// lineHeightOf turns the stored level into the renderer's line height.
			pageProvider.setLineHeight(BasePageRenderer.lineHeightOf(value));
			postDelayedPageUpdate(100L);
		}
	}

	@Override
	public void onFontSizeStep(boolean inc) {
		if (inc) {
			if (fontSize < 92) {
				applyFontSize(fontSize + 1);
			}
		} else {
			if (fontSize > 12) {
				applyFontSize(fontSize - 1);
			}
		}
	}

	private void applyFontSize(int value) {
		int pagePos = 0;
		// Values outside 12 to 92 are ignored.
		if (value <= 92 && value >= 12) {
			fontSize = value;
			// The position is saved first, so the chapter and offset read next describe where the
			// reader was before the text reflows.
			onTimerTick();
			int[] chapterIds = pageProvider.getChapterIds();
			if (chapterIds != null) {
				readActivity.getDataAccess().putSettingValue("SettingFontSize", Integer.toString(fontSize));
				pageProvider.setFontSize(fontSize);
				if (pageFlip != null) {
					pageFlip.hide();
				}
				// Without a third position value, the page position defaults to 0.
				pageProvider.setPosition(chapterIds[0], chapterIds[1], chapterIds.length > 2 ? chapterIds[2] : pagePos);
				try {
					// next() runs for every renderer except ChapterErrorHandler.
					if (!(pageProvider instanceof ChapterErrorHandler)) {
						pageProvider.next();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				postDelayedPageUpdate(100L);
			}
		}
	}

	public void refreshPage() {
		// Skipped while the flip animation runs, so a redraw cannot replace bitmaps in the middle
		// of a flip.
		if (pageFlip != null && pageProvider != null && !pageFlip.isAnimating()) {
			try {
				pageProvider.drawPage(pageCanvas);
				pageFlip.clear();
				pageFlip.invalidate();
				if (pageFlip instanceof ScrollPageView) {
					pageProvider.drawStatusBar(footerCanvas, readActivity.dpToPx(30.0f));
					pageFlip.setFooterBitmap(footerBitmap);
				}
				// Both slots get the same bitmap, so the widget shows the current page with
				// nothing to flip to.
				pageFlip.setBitmaps(currentBitmap, currentBitmap);
				pageFlip.invalidate();
			} catch (Exception e) {
			}
		} else {
			String message = "拦截了！！！！！isAnimation:" + pageFlip.isAnimating() + ","
					+ (System.currentTimeMillis() - lastTouchTime);
		}
	}

	@Override
	public void onBrightnessChanged(int level) {
		// Only levels 1 to 10 are accepted. The level is saved, then applied to the window right
		// away.
		if (level > 0 && level <= 10) {
			brightness = level;
			readActivity.getDataAccess().putSettingValue("SettingBrightness", Integer.toString(brightness));
			bookConfig.setBrightness(readActivity, brightness);
			BookConfig.apply(readActivity.getWindow());
		}
	}

	@Override
	public void onBackImageChanged(int value) {
		// Picking a style also resets the font colour to that style's colour. The style and colour
		// are saved, and night mode is turned off so the style is visible.
		backImage = value;
		recycleBitmap(backgroundBitmap);
		backgroundBitmap = loadBackgroundBitmap(backImage, true);
		pageProvider.setBackgroundBitmap(backgroundBitmap);
		// The scroll widget keeps its own copies of the footer and background, so it is updated
		// and redrawn here.
		if (pageFlip instanceof ScrollPageView) {
			pageProvider.drawStatusBar(footerCanvas, readActivity.dpToPx(30.0f));
			pageFlip.setFooterBitmap(footerBitmap);
			((ScrollPageView) pageFlip).setBackgroundImage(backgroundBitmap);
			refreshPage();
		}
		pageFlip.setBackColor(backColor);
		pageProvider.setTextColor(fontColor);
		postDelayedPageUpdate(100L);
		readActivity.getDataAccess().putSettingValue("SettingBackImage", Integer.toString(backImage));
		readActivity.getDataAccess().putSettingValue("SettingFontColor", Integer.toString(fontColor));

		if (nightMode == 1) {
			nightMode = 0;
			readActivity.getDataAccess().putSettingValue("SettingIsNight", String.valueOf(nightMode));
		}
	}

	public void applyColors(boolean fontColor, int color) {
		// True sets the text colour. False sets a plain background colour and stores backImage
		// -999, which loadBackgroundBitmap maps to no image, so later reloads keep the plain
		// colour.
		if (fontColor) {
			this.fontColor = color;
			readActivity.getDataAccess().putSettingValue("SettingFontColor", Integer.toString(this.fontColor));
			pageProvider.setTextColor(this.fontColor);
		} else {
			this.backColor = color;
			backImage = -999;
			pageProvider.setBackgroundBitmap((Bitmap) null);
			readActivity.getDataAccess().putSettingValue("SettingBackImage", Integer.toString(backImage));
			readActivity.getDataAccess().putSettingValue("SettingBackColor", Integer.toString(backColor));
			pageProvider.setBackColor(backColor);
			pageFlip.setBackColor(backColor);
		}

		// Choosing any colour leaves night mode.
		if (nightMode == 1) {
			nightMode = 0;
			readActivity.getDataAccess().putSettingValue("SettingIsNight", String.valueOf(nightMode));
		}

		postDelayedPageUpdate(100L);
	}

	@Override
	public void onNightModeToggled() {
		// Turning night mode on uses fixed dark colours and drops the background bitmap. Turning
		// it off reloads the stored background and colours without changing the font colour, and
		// clears the footer bitmap.
		if (nightMode == 0) {
			pageProvider.setTextColor(Color.parseColor("#333333"));
			pageProvider.setBackColor(Color.parseColor("#000000"));
			pageFlip.setBackColor(Color.parseColor("#000000"));
			pageProvider.setBackgroundBitmap((Bitmap) null);

			nightMode = 1;
			readActivity.getDataAccess().putSettingValue("SettingIsNight", String.valueOf(nightMode));
		} else {
			recycleBitmap(backgroundBitmap);
			backgroundBitmap = loadBackgroundBitmap(backImage, false);
			pageProvider.setBackgroundBitmap(backgroundBitmap);
			pageFlip.setBackColor(backColor);
			pageProvider.setBackColor(backColor);
			pageProvider.setTextColor(fontColor);
			pageFlip.setFooterBitmap((Bitmap) null);
			nightMode = 0;
			readActivity.getDataAccess().putSettingValue("SettingIsNight", String.valueOf(nightMode));
		}
		postDelayedPageUpdate(100L);
	}

	@Override
	public String[] getChapterNames() {
		return pageProvider.getChapterNames();
	}

	@Override
	public void onDestroyView() {
		if (ttsController != null) {
			ttsController.stop();
		}
		if (loadThread != null) {
			try {
				loadThread.join();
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
		onTimerTick();
		dismissDialog(loadingDialog);
		autoScrollEnabled = false;
		if (idleTimer != null) {
			idleTimer.cancel();
		}
		if (autoPageTimer != null) {
			autoPageTimer.cancel();
		}
		recycleBitmap(currentBitmap);
		recycleBitmap(nextBitmap);
		recycleBitmap(backgroundBitmap);
		if (pageProvider != null) {
			// The renderer's cached page bitmap is recycled as well.
			recycleBitmap(pageProvider.getCachedPage());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			if (resultCode != Activity.RESULT_CANCELED && resultCode == Activity.RESULT_OK && data != null) {
				if (data.hasExtra("IsDownloadAll")) {
					onNextChapterRequested();
				} else {
					if (data.hasExtra("GoToToPosition")) {
						// The array holds chapter, start and an optional end. A two-value array
						// uses 0 for the end.
						int[] values = data.getIntArrayExtra("GoToToPosition");
						if (values != null) {
							int pagePos = 0;
							if (values.length > 2) {
								pagePos = values[2];
							}
							onPageFontChanged(values[0], values[1], pagePos);
						}
					}
					if (data.hasExtra("GoToChapter")) {
						int chapterIdx = data.getIntExtra("GoToChapter", -1);
						// A negative or missing chapter index is ignored.
						if (chapterIdx >= 0) {
							onChapterSelected(chapterIdx);
						}
					}
				}
			}
		} else if (requestCode == 2) {
			if (resultCode != Activity.RESULT_CANCELED && resultCode == Activity.RESULT_OK) {
				postDelayedPageUpdate(200L);
			}
		} else if (requestCode == 3) {
			loadSettings();
			initRenderer();
			pageFlip.setPageFlipCallback(pageTouchHandler);
			// The full-screen flag is applied before the rebuild, since it changes the height
			// updatePageSize reads.
			if (fullScreen == 1)
				readActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			else
				readActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			onFullScreenChanged();
		} else if (requestCode == 101) {
			if (resultCode == Activity.RESULT_CANCELED) {
				readActivity.toastHelper.showToast(readActivity, "选取图片失败", 1);
			} else if (resultCode == Activity.RESULT_OK) {
				// The picked image's path comes from the media DATA column. It is saved, and
				// onBackImageChanged(-1) then loads the picture from that path.
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = readActivity.managedQuery(selectedImage, filePathColumn, null, null, null);
				try {
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					String picturePath = cursor.getString(column_index);
					SettingAccess.putSetting(readActivity.getDataAccess(), "SettingBackImagePath", picturePath);
					backImagePath = picturePath;
					onBackImageChanged(-1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onChapterListChanged(Intent dataBundle) {
		if (dataBundle.getIntExtra("RequestCode", 0) == 2) {
			BasePageRenderer renderer = pageProvider;
			if (dataBundle != null) {
				if (dataBundle.hasExtra("IsDownloadAll")) {
					onNextChapterRequested();
				} else {
					int startChapter = dataBundle.getIntExtra("ChapterIndex", -1);
					int type = dataBundle.getIntExtra("Type", -1);
					ArrayList<ChapterItem> items = new ArrayList<ChapterItem>();
					if (type == 1) {
						if (readActivity.chapterList != null) {
							for (int i = 0; i < readActivity.chapterList.size(); i++) {
								ChapterItem item2 = (ChapterItem) readActivity.chapterList.get(i);
								if (item2.downloadState == 0) {
									items.add(item2);
								}
							}
							readActivity.chapterMenuHelper.downloadChapters(readActivity.bookInfo.bookId, items);
						}
					} else if (type == 2) {
						int cntToDo = dataBundle.getIntExtra("Forward", 0);
						if (readActivity.chapterList != null) {
							for (int i = 0; i < cntToDo; i++) {
								if (startChapter + i < readActivity.chapterList.size()) {
									ChapterItem item2 = (ChapterItem) readActivity.chapterList.get(startChapter + i);
									items.add(item2);
								}
							}
							readActivity.chapterMenuHelper.downloadChapters(readActivity.bookInfo.bookId, items);
						}
					} else if (dataBundle.hasExtra("ChapterIdList")) {
						if (readActivity.chapterList != null) {
							ArrayList<Integer> indexes = dataBundle.getIntegerArrayListExtra("ChapterIdList");
							for (int i = 0; i < readActivity.chapterList.size(); i++) {
								ChapterItem item2 = (ChapterItem) readActivity.chapterList.get(i);
								for (Integer idx : indexes) {
									if (idx.intValue() == item2.chapterId) {
										items.add(item2);
									}
								}
							}
						}
						readActivity.chapterMenuHelper.downloadChapters(readActivity.bookInfo.bookId, items);
					}
				}
			}
		}
	}

	@Override
	public void onFontColorDialog(boolean bFontColor) {
		// The colour dialog starts from black for text and from white for the background, whatever
		// colour is current.
		fontColorMode = bFontColor;
		int preColor = (fontColorMode) ? Color.parseColor("#000000") : Color.parseColor("#FFFFFF");
		if (!readActivity.isFinishing()) {
			OptionDialog dlg = new OptionDialog(readActivity, new ProgressChangeListener(this), preColor);
			if (fontColorMode) {
				dlg.setTitle("字体颜色");
			} else {
				dlg.setTitle("背景颜色");
			}
			dlg.show();
		}
	}

	@Override
	public void onPickImage() {
		// The result comes back in onActivityResult as request 101.
		Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
		photoPickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
		photoPickerIntent.setType("image/*");
		readActivity.startActivityForResult(Intent.createChooser(photoPickerIntent, "选择图片"), 101);
	}

	@Override
	public void onChapterClick(int which, ChapterItem item) {
		// Downloads unless the chapter is downloaded (state 1) or leased (state 2) with an expiry
		// still in the future. A lease that has expired is downloaded again.
		if (item.downloadState != 1 && (item.downloadState != 2 || item.expireTime <= System.currentTimeMillis())) {
			readActivity.downloader.requestDownload(readActivity.bookItem.bookId, item);
		}
	}

	@Override
	public void onMoreClicked() {
		readController.hide();
		Intent intent2 = new Intent();
		intent2.setClass(readActivity, MoreActivity.class);
		readActivity.startActivityForResult(intent2, 3);
	}

	@Override
	public void onOrientationToggle() {
		readController.hide();
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			readActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			readActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	public void onDownloadBookmarkToggle(boolean isAutoDownload) {
		// The thread is kept in bookmarkThread so onDestroyView can wait for it.
		readActivity.toastHelper.showToast(readActivity, "正在下载书签...", 0);
		bookmarkThread = new Thread(new ChapterCountCheckRunnable(this, isAutoDownload));
		bookmarkThread.start();
	}

	@Override
	public void onUploadBookmarkClick() {
		// Only DownloadPageView books with a current chapter upload. The thread shares
		// bookmarkThread with downloads.
		if (pageProvider instanceof DownloadPageView) {
			ChapterItem item = ((DownloadPageView) pageProvider).getCurrentChapterItem();
			if (item != null) {
				readActivity.toastHelper.showToast(readActivity, "正在上传书签,完成后会出现提示框...", 0);
				bookmarkThread = new Thread(new ChapterCountRunnable(this, item));
				bookmarkThread.start();
			}
		}
	}

	@Override
	public void onFullScreenToggle() {
		if (fullScreen == 1) {
			readActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			readActivity.getDataAccess().putSettingValue("SettingFullScreen", "0");
			fullScreen = 0;
		} else {
			readActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			readActivity.getDataAccess().putSettingValue("SettingFullScreen", "1");
			fullScreen = 1;
		}

		onFullScreenChanged();
	}

	/**
	 * 尺寸或翻页方式变化后重建位图并重新加载页面
	 */
	@Override
	public void onFullScreenChanged() {
		// The position is saved first, so loadPageData reopens at the same place after the new
		// bitmaps are made.
		onTimerTick();
		if (currentBitmap != null) {
			currentBitmap.recycle();
		}
		if (nextBitmap != null) {
			nextBitmap.recycle();
		}
		if (backgroundBitmap != null) {
			backgroundBitmap.recycle();
		}
		// The fields are cleared, so nothing keeps using the recycled bitmaps before recycleHelper
		// creates new ones.
		currentBitmap = null;
		nextBitmap = null;
		backgroundBitmap = null;
		updatePageSize();
		recycleHelper();
		loadPageData();
		// Both slots show the freshly drawn current page until the next turn.
		pageFlip.setBitmaps(currentBitmap, currentBitmap);
		uiHandler.sendEmptyMessage(1);
	}

	static void updatePageSizeStatic(ReaderPageView view) {
		view.updatePageSize();
	}

	private void updatePageSize() {
		// Width is the display width. Height is the display height, minus topOffset when not full
		// screen.
		if (fullScreen == 1) {
			pageWidth = readActivity.getWindowManager().getDefaultDisplay().getWidth();
			viewHeight = readActivity.getWindowManager().getDefaultDisplay().getHeight();
		} else {
			pageWidth = readActivity.getWindowManager().getDefaultDisplay().getWidth();
			viewHeight = readActivity.getWindowManager().getDefaultDisplay().getHeight();
			viewHeight -= topOffset;
		}
		// Example: a 1280-pixel display in scroll mode gives contentHeight 1280 and viewHeight
		// 2560.
		contentHeight = viewHeight;
		// 滚动模式下一次绘制两屏高度
		if (pageFlip instanceof ScrollPageView) {
			viewHeight *= 2;
		}
	}

	private void initRenderer() {
		// Values 0 to 6 choose the widget. Any other value keeps the previous pageFlip and adds it
		// back.
		removeAllViews();
		if (pageSwitch == 0) {
			pageFlip = new NoneAnimPageView(readActivity);
		} else if (pageSwitch == 1) {
			pageFlip = new SimulatePageView(readActivity);
		} else if (pageSwitch == 2) {
			pageFlip = new CoverPageView(readActivity);
		} else if (pageSwitch == 3) {
			pageFlip = new SlidePageView(readActivity);
		} else if (pageSwitch == 4) {
			pageFlip = new VerticalPageView(readActivity);
		} else if (pageSwitch == 5) {
			pageFlip = new CurlPageView(readActivity);
		} else if (pageSwitch == 6) {
			pageFlip = new ScrollPageView(readActivity);
		}
		addView(pageFlip, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	public void onTtsStart() {
		// The player is created on the first start and reused after that.
		if (ttsController == null) {
			TtsListener listener = new TtsListener(this);
			ttsController = new TtsPlayer(readActivity, listener);
		}
		ttsController.start();
	}

	@Override
	public void onTtsStop() {
		if (ttsController != null) {
			// Pauses rather than stops. Only onDestroyView stops the player.
			ttsController.pause();
		}
	}

	static void dismissDialogStatic(ReaderPageView view, Dialog dialog) {
		view.dismissDialog(dialog);
	}

	private void dismissDialog(Dialog dialog) {
		// Does nothing unless the dialog is showing. After closing it, a redraw is scheduled.
		if (dialog != null && dialog.isShowing()) {
			BaseActivity.dismissDialog(dialog);
			postDelayedPageUpdate(100L);
		}
	}

	@Override
	public void onDownloadResult(int downloadResult) {
		// 0 means success and does nothing. -1 asks for login, -2 reports a network failure and -3
		// reports a user mismatch; each of these closes the loading dialog. Other codes are
		// ignored.
		if (downloadResult != 0) {
			if (downloadResult == -1) {
				dismissDialog(loadingDialog);
				readActivity.openLogin();
			} else if (downloadResult == -2) {
				dismissDialog(loadingDialog);
				readActivity.toastHelper.showToast(readActivity, "下载失败，请检查网络", 0);
			} else if (downloadResult == -3) {
				dismissDialog(loadingDialog);
				readActivity.toastHelper.showToast(readActivity, "下载用户和当前用户不匹配，无法更新", 1);
			}
		}
	}

	@Override
	public void onResetSettings() {
		// The confirm listener does the reset. Cancel only closes the dialog.
		ResetConfirmListener listener = new ResetConfirmListener(this);
		if (!readActivity.isFinishing()) {
			new AlertDialog.Builder(readActivity).setTitle(readActivity.getResources().getString(R.string.tishi))
					.setIcon(android.R.drawable.ic_dialog_info).setMessage("重新启动软件以重置所有设置")
					.setPositiveButton("确认", listener).setNegativeButton("取消", null).show();
		}
	}

	public void autoDownloadBookmarks() {
		// Runs only for books with source "qd", with the auto-download setting "1", while
		// atFirstPage is true, and at most once per view.
		if (readActivity.bookItem.source.equalsIgnoreCase("qd")) {
			String autoDownload = SettingAccess.getSetting(readActivity.getDataAccess(), "SettingAutoDownloadBookMark", "0");
			if (autoDownload != null && autoDownload.equalsIgnoreCase("1") && !bookmarkAutoDownloaded && atFirstPage) {
				onDownloadBookmarkToggle(true);
				bookmarkAutoDownloaded = true;
			}
		}
	}

	private void showPraiseOrDialog() {
		// The cast assumes a DownloadPageView renderer. Callers check that first. With no praise
		// info yet, the chapter is praised directly when SettingIsPraise is "1", and otherwise the
		// praise dialog opens. A chapter with praise info shows the top-praise view instead.
		ChapterItem currentChapter = ((DownloadPageView) pageProvider).getCurrentChapterItem();
		if (currentChapter != null) {
			if (currentChapter.praiseInfo == null) {
				if (SettingAccess.getSetting(readActivity.getDataAccess(), "SettingIsPraise", "0")
						.equalsIgnoreCase("1")) {
					int chapterId = currentChapter.chapterId;
					praiseCurrentChapter();
				} else {
					Dialog dialog = new Dialog(readActivity, R.style.QDDialog);
					praiseDialogView = new PraiseDialogView(readActivity);
					praiseDialogView.setCallback(new BuyDialogCallback(this, dialog));
					dialog.setContentView(praiseDialogView);
					dialog.show();
				}
			} else {
				Dialog dialog = new Dialog(readActivity, R.style.QDDialog);
				praiseTopView = new PraiseTopView(readActivity, readActivity.bookItem.bookId, currentChapter.chapterId);
				praiseTopView.setCancelListener(new DialogDismissCallback(this, dialog));
				dialog.setContentView(praiseTopView);
				dialog.show();
			}
		}
	}

	static void praiseCurrentChapterStatic(ReaderPageView view) {
		view.praiseCurrentChapter();
	}

	private void praiseCurrentChapter() {
		// A positive praiseState means the chapter was already praised. Otherwise the count goes
		// up by one on screen first, a floating "+1" view animates near the bottom, and the praise
		// is then sent through bookSettings.
		if (pageProvider.praiseState > 0) {
			readActivity.toastHelper.showToast(readActivity, "此章节已赞过", 0);
		} else {
			pageProvider.praiseCount++;
			pageProvider.praiseState = 1;
			postDelayedPageUpdate(100L);
			TextView praiseView = new TextView(readActivity);
			praiseView.setText("+1");
			praiseView.setTextColor(0xFF333333);
			praiseView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.praise_big), null, null, null);
			praiseView.setTextSize(readActivity.dpToPx(26.0f));
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, 0, 0, readActivity.dpToPx(100.0f));
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			// The "+1" view is added over the page, 100 dp above the bottom and centred
			// horizontally.
			addView(praiseView, layoutParams);

			Animation anim = AnimationUtils.loadAnimation(readActivity, R.anim.praise_anim);
			anim.setFillAfter(true);
			anim.setAnimationListener(new PraiseAnimationListener(this, praiseView));
			praiseView.setAnimation(anim);

			bookSettings.praiseChapter(((DownloadPageView) pageProvider).getCurrentChapterItem());
		}
	}

	static void markTouchMoved(ReaderPageView view) {
		view.touchMoved = true;
	}

	static boolean onTouchStatic(ReaderPageView view, View v, MotionEvent event) {
		return view.onTouchInternal(v, event);
	}

	private boolean onTouchInternal(View v, MotionEvent event) {
		// While the activity locks touch, events are refused.
		if (readActivity.isTouchLocked()) {
			return false;
		}
		if (v == pageFlip) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// 先检查是否点中了正文里的互动标记
				boolean popHandled = false;
				// Each keyword mark's hit box runs from startX to endX and from one line height
				// above its y to 10 pixels below it. With y 400 and line height 40, that is 360 to
				// 410.
				ArrayList items = pageProvider.getKeywordMarks();
				if (items.size() > 0) {
					Iterator iterator = items.iterator();
					while (iterator.hasNext()) {
						KeywordMark item = (KeywordMark) iterator.next();
						float left = item.getStartX();
						float right = item.getEndX();
						float top = item.getY();
						Rect rect = new Rect();
						rect.left = (int) left;
						rect.top = (int) top - (int) pageProvider.getLineHeight();
						rect.right = (int) right;
						rect.bottom = (int) top + 10;
						if (rect.contains((int) event.getX(), (int) event.getY())) {
							popHandled = true;
							// Guests are sent to login, and book ids above 50,000,000 get a toast.
							// Other books open the interaction screen on the page chosen by the
							// mark's kind: 1 "ds", 2 "yp", anything else "tj".
							if (!TextReadActivity.isLoggedIn()) {
								readActivity.openLogin();
							} else if (readActivity.bookInfo.bookId > 50000000) {
								readActivity.toastHelper.showToast(readActivity, "本书暂不支持此功能", 0);
							} else {
								Intent intent = new Intent(readActivity, InteractionActivity.class);
								intent.putExtra("qdbookid", Integer.valueOf(bookId));
								if (item.getKind() == 1) {
									intent.putExtra("requestPage", "ds");
								} else if (item.getKind() == 2) {
									intent.putExtra("requestPage", "yp");
								} else {
									intent.putExtra("requestPage", "tj");
								}
								readActivity.startActivity(intent);
							}
							break;
						}
					}
				}
				if (popHandled) {
					// A tap on a mark is not treated as a page turn.
					return false;
				}
				// Outside the centre, left and right zones are found. Horizontal widgets use
				// thirds of the width: with 720 pixels, x below 240 is left and x above 480 is
				// right. The vertical and curl widgets use the upper and lower halves of the
				// height instead.
				if (!isCenterTouch(event)) {
					boolean leftSide;
					if (!(pageFlip instanceof VerticalPageView) && !(pageFlip instanceof CurlPageView)) {
						leftSide = event.getX() < pageWidth / 3;
					} else {
						leftSide = event.getY() < viewHeight / 2;
					}
					if (leftSide && pageProvider.isFirstPage()) {
						readActivity.toastHelper.showToast(readActivity, "当前已经是第一页", 0);
						// A back tap on the first page is refused. The event becomes a cancel, and
						// removeJudge makes the next cancel skip the release logic.
						event.setAction(MotionEvent.ACTION_CANCEL);
						pageTurning = false;
						removeJudge = true;
						return true;
					}

					boolean rightSide;
					if (!(pageFlip instanceof VerticalPageView) && !(pageFlip instanceof CurlPageView)) {
						rightSide = event.getX() > pageWidth / 3 * 2;
					} else {
						rightSide = event.getY() >= viewHeight / 2;
					}
					if (rightSide && pageProvider.isLastPage()) {
						// A forward tap on the last page opens the last-page screen for ids from 1
						// to 49,999,999 and closes the reader. Other ids get a toast and return
						// false without arming removeJudge.
						if (readActivity.bookInfo.bookId > 0 && readActivity.bookInfo.bookId < 50000000) {
							Intent intent = new Intent(readActivity, ShowBookLastPageActivity.class);
							intent.putExtra("QDBookId", readActivity.bookInfo.bookId);
							intent.putExtra("BookId", readActivity.bookItem.localBookId);
							readActivity.startActivity(intent);
							onBackPressed();
						} else if (readActivity.bookInfo.bookId <= 0 || readActivity.bookInfo.bookId > 50000000) {
							readActivity.toastHelper.showToast(readActivity, "当前已经是最后一页", 0);
							pageTurning = false;
							return false;
						}
						removeJudge = true;
						event.setAction(MotionEvent.ACTION_CANCEL);
						return true;
					}
				}

				// Starts a new gesture: a running scroll is stopped, the widget is cleared and the
				// current page is drawn again.
				touchState = 0;
				if (pageFlip.isAnimating() && pageFlip instanceof ScrollPageView) {
					pageFlip.stopScroll();
				}
				pageFlip.hide();
				pageFlip.clear();
				pageTurning = false;
				pageFlip.needsRedraw = pageTurning;
				touchDownPoint.set(event.getX(), event.getY());
				pageFlip.setTouchDown(event.getX(), event.getY());
				pageProvider.resetTouch();
				gestureOverlay.setEnabled(false);
				pageProvider.drawPage(pageCanvas);
				pageFlip.invalidate();
				// On a page of type 2, a tap inside the chapter data's bounds opens ShowADActivity
				// with its URL.
				if (pageProvider.getCurrentPage() != null && pageProvider.getCurrentPage().pageType == 2) {
					Rect rect = new Rect();
					rect.left = 0;
					rect.top = 0;
					rect.right = pageProvider.getChapterData().getWidth();
					rect.bottom = pageProvider.getChapterData().getHeight();
					if (rect.contains((int) event.getX(), (int) event.getY())) {
						Intent intent = new Intent(readActivity, ShowADActivity.class);
						intent.putExtra("url", pageProvider.getChapterData().getUrlInfo().getUrl());
						readActivity.startActivity(intent);
						return false;
					}
				}
				// While text-to-speech is speaking, a tap only pauses it.
				if (ttsController != null && ttsController.speaking) {
					ttsController.pause();
					return true;
				}

				// calculates how is clicked, center, or right, left?
				if (isCenterTouch(event)) {
					// A centre touch enables the gesture overlay for DownloadPageView books and
					// marks the touch as a possible menu tap. A tap on a chapter item starts the
					// buy flow. On the first or last page the touch stops here.
					if (pageProvider instanceof DownloadPageView) {
						gestureOverlay.setEnabled(true);
					}
					isDragging = true;
					touchHandled = true;
					if (pageProvider instanceof DownloadPageView
							&& ((DownloadPageView) pageProvider).isClickOnChapter(touchDownPoint)) {
						onChapterBuyRequested(((DownloadPageView) pageProvider).getCurrentChapterItem());
						return false;
					}
					if (pageProvider.isLastPage() || pageProvider.isFirstPage()) {
						return true;
					}
				} else {
					// 底部中间区域为点赞区
					Rect rect = new Rect();
					// The praise zone is the middle fifth of the width within the bottom 30 dp of
					// one screen: with 720 pixels, x 288 to 432. Scroll mode uses contentHeight
					// because viewHeight is doubled there.
					rect.left = pageWidth / 5 * 2;
					rect.right = pageWidth / 5 * 3;
					if (pageFlip instanceof ScrollPageView) {
						rect.bottom = contentHeight;
						rect.top = contentHeight - readActivity.dpToPx(30.0f);
					} else {
						rect.bottom = viewHeight;
						rect.top = viewHeight - readActivity.dpToPx(30.0f);
					}
					if (rect.contains((int) event.getX(), (int) event.getY())) {
						boolean praisable;
						if (pageProvider instanceof DownloadPageView) {
							ChapterItem currentChapter = ((DownloadPageView) pageProvider).getCurrentChapterItem();
							praisable = ((DownloadPageView) pageProvider).isPraisable(currentChapter);
						} else {
							praisable = false;
						}
						if (praisable) {
							showPraiseOrDialog();
							isDragging = false;
							return false;
						}
					}
					isDragging = false;
				}

				if (!isDragging) {
					lastTouchTime = System.currentTimeMillis();
				}

				// Simulate and Scroll widgets, and centre touches on NoneAnimPageView, take the
				// raw press. Their turn direction is decided on the first move.
				if (pageFlip instanceof SimulatePageView || pageFlip instanceof ScrollPageView
						|| isDragging && pageFlip instanceof NoneAnimPageView) {
					touchDownHandled = true;
					pageFlip.handleTouch(event);
					return true;
				}
				// Other widgets pick the direction at once from which side was touched. If the
				// renderer has no page that way, the touch is consumed without setting bitmaps.
				touchDownHandled = false;
				pageFlip.setTouchPoint(event.getX(), event.getY());
				pageTurning = true;
				if (pageFlip.isLeftTouch()) {
					try {
						boolean hasPage = pageProvider.prev();
						touchState = 1;
						if (!hasPage) {
							return true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					pageProvider.drawPage(nextCanvas);
				} else {
					// The same last-page rule as the side-tap check applies, and false is returned
					// either way.
					if (pageProvider.isLastPage()) {
						if (readActivity.bookInfo.bookId > 0 && readActivity.bookInfo.bookId < 50000000) {
							Intent intent = new Intent(readActivity, ShowBookLastPageActivity.class);
							intent.putExtra("QDBookId", readActivity.bookInfo.bookId);
							intent.putExtra("BookId", readActivity.bookItem.localBookId);
							readActivity.startActivity(intent);
							onBackPressed();
						} else if (readActivity.bookInfo.bookId <= 0 || readActivity.bookInfo.bookId > 50000000) {
							readActivity.toastHelper.showToast(readActivity, "当前已经是最后一页", 0);
						}
						return false;
					}
					try {
						boolean hasPage = pageProvider.next();
						touchState = 2;
						if (!hasPage) {
							return true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					pageProvider.drawPage(nextCanvas);
				}
				// Marks the turn as started, so the first move counts as a direction change.
				touchMoved = true;
				pageFlip.setBitmaps(currentBitmap, nextBitmap);
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// Leaving the centre third cancels the possible menu tap.
				if (!isCenterTouch(event) && isDragging) {
					isDragging = false;
				}
				// onMove gives 1 for a forward drag and 2 for a backward drag. At the first page
				// in scroll mode, a drag whose y is beyond the scroll offset is consumed without
				// turning.
				int currentState = pageFlip.onMove(event.getX(), event.getY());
				if (pageProvider.isFirstPage() && pageFlip instanceof ScrollPageView
						&& pageFlip.getScrollOffset() < event.getY()) {
					return true;
				}
				// A change to a new non-zero state marks a new turn, except on SimulatePageView.
				if (currentState != lastTouchStateValue && currentState != 0 && !(pageFlip instanceof SimulatePageView)) {
					touchMoved = true;
				}
				// Starts a forward turn when the deferred press meets a forward drag, when a
				// left-started drag turns forward, or when a right-started drag that went back
				// reverses. A deferred press is replayed through onDown at the current point.
				// Otherwise onPageTurn commits the previous turn first.
				if (currentState == 1 && touchDownHandled || pageFlip.isLeftTouch() && currentState == 1 && touchMoved
						|| !pageFlip.isLeftTouch() && lastTouchStateValue == 2 && touchMoved) {
					if (touchDownHandled) {
						pageFlip.setTouchPoint(event.getX(), event.getY());
						touchDownHandled = false;
						pageFlip.onDown(event);
					} else {
						pageProvider.onPageTurn();
					}
					pageTurning = true;
					touchMoved = false;
					lastTouchStateValue = currentState;
					// Reaching the last page opens the last-page screen for ids from 1 to
					// 49,999,999. Every id returns false.
					if (pageProvider.isLastPage()) {
						if (readActivity.bookInfo.bookId > 0 && readActivity.bookInfo.bookId < 50000000) {
							postDelayedPageUpdate(100L);
							Intent intent = new Intent(readActivity, ShowBookLastPageActivity.class);
							intent.putExtra("QDBookId", readActivity.bookInfo.bookId);
							intent.putExtra("BookId", readActivity.bookItem.localBookId);
							readActivity.startActivity(intent);
							onBackPressed();
						}
						return false;
					}
					try {
						if (!pageProvider.next()) {
							return true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					pageProvider.drawPage(nextCanvas);
					pageFlip.hide();
					pageFlip.setBitmaps(currentBitmap, nextBitmap);
					pageTurning = true;
				} else if (currentState == 2 && touchDownHandled
						|| !pageFlip.isLeftTouch() && currentState == 2 && touchMoved
						|| pageFlip.isLeftTouch() && lastTouchStateValue == 1 && touchMoved) {
					// Mirror of the forward branch for a backward turn, with prev() in place of
					// next().
					if (touchDownHandled) {
						pageFlip.setTouchPoint(event.getX(), event.getY());
						pageFlip.onDown(event);
						touchDownHandled = false;
					} else {
						pageProvider.onPageTurn();
					}
					pageTurning = true;
					touchMoved = false;
					lastTouchStateValue = currentState;
					try {
						if (!pageProvider.prev()) {
							return true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// If the page reached is the first page, a toast shows and only the current
					// page is drawn, so no backward flip animates.
					if (pageProvider.isFirstPage()) {
						readActivity.toastHelper.showToast(readActivity, "当前已经是第一页", 0);
						pageProvider.drawPage(pageCanvas);
						return true;
					}
					pageProvider.drawPage(nextCanvas);
					pageFlip.hide();
					pageFlip.setBitmaps(currentBitmap, nextBitmap);
					pageTurning = true;
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				// Swallows the cancel created by a refused first-page or last-page tap.
				if (event.getAction() == MotionEvent.ACTION_CANCEL && removeJudge) {
					removeJudge = false;
					return true;
				}
				// The menu opens on release only when SettingPopMenu is missing or "0", the touch
				// stayed in the centre third and it moved less than 20 pixels.
				SettingItem item = readActivity.getDataAccess().getSettingItem("SettingPopMenu");
				touchMoved = false;
				touchHandled = false;
				lastTouchStateValue = 0;
				pageFlip.setTouchDown(0.0f, 0.0f);
				// On epub books, a release without a page turn and under 50 pixels from the press
				// goes to the renderer first. A press at (100, 100) and release at (130, 140) are
				// exactly 50 apart, so that release is not sent.
				if (readActivity.bookInfo.filePath.toLowerCase().endsWith(".epub") && !pageTurning
						&& pageProvider != null && Math.sqrt((touchDownPoint.x - event.getX())
						* (touchDownPoint.x - event.getX())
						+ (touchDownPoint.y - event.getY()) * (touchDownPoint.y - event.getY())) < 50.0
						&& pageProvider.onTouchEvent(event)) {
					pageFlip.clear();
					return false;
				}
				if (pageProvider instanceof DownloadPageView) {
					gestureOverlay.setEnabled(true);
				}
				pageFlip.menuShowing = false;
				if (item == null) {
					if (isCenterTouch(event) && isDragging && isMenuTrigger(event)) {
						readController.showMenu(this);
						pageFlip.clear();
						pageFlip.menuShowing = true;
					}
				} else if (item != null && item.value.equalsIgnoreCase("0") && isCenterTouch(event) && isDragging
						&& isMenuTrigger(event)) {
					readController.showMenu(this);
					pageFlip.clear();
					pageFlip.menuShowing = true;
				}
			}
			// The event then reaches the widget. Non-simulate widgets get it only during a turn.
			// Simulate and Scroll widgets get it unless a centre touch was flagged. When the
			// widget reports a completed turn, the renderer moves with onPageTurn.
			pageFlip.needsRedraw = pageTurning;
			if (!(pageFlip instanceof SimulatePageView) && !(pageFlip instanceof ScrollPageView)) {
				if (pageTurning && pageFlip.handleTouch(event)) {
					pageProvider.onPageTurn();
				}
			} else if (!touchHandled && pageFlip.handleTouch(event)) {
				pageProvider.onPageTurn();
			}
		}
		return true;
	}

	private boolean isMenuTrigger(MotionEvent event) {
		// A release counts as a menu tap only when the widget is not scrolling and the finger
		// moved less than 20 pixels on each axis.
		return touchDownPoint != null && !pageFlip.isScrolling()
				&& Math.abs(event.getX() - touchDownPoint.x) < 20.0f
				&& Math.abs(event.getY() - touchDownPoint.y) < 20.0f;
	}

	private boolean isCenterTouch(MotionEvent event) {
		// Centre means the middle third of both axes, using integer division. On 720 by 1280 that
		// is x from 241 to 479 and y from 427 to 851. Scroll mode uses the display height because
		// viewHeight is doubled there.
		if (pageFlip instanceof ScrollPageView) {
			return event.getX() > pageWidth / 3 && event.getX() < pageWidth / 3 * 2 && event.getY() > readActivity
					.getWindowManager().getDefaultDisplay().getHeight()
					/ 3 && event.getY() < readActivity.getWindowManager().getDefaultDisplay().getHeight() / 3 * 2;
		} else {
			return event.getX() > pageWidth / 3 && event.getX() < pageWidth / 3 * 2 && event.getY() > viewHeight / 3
					&& event.getY() < viewHeight / 3 * 2;
		}
	}

	@Override
	public void onChapterBuyRequested(ChapterItem item) {
		// A free chapter (isVip 0) is queued for download. A VIP chapter opens BuyActivity as
		// request 2 for a signed-in user; a guest's chapter is kept in buyCallback and the login
		// screen opens. Each case schedules a redraw.
		if (pageProvider != null && item != null) {
			if (item.isVip == 0) {
				ArrayList<ChapterItem> items = new ArrayList<ChapterItem>();
				items.add(item);
				String message = "提交下载公众章节:" + item.chapterName;
				readActivity.chapterMenuHelper.downloadChapters(readActivity.bookInfo.bookId, items);
			} else {
				if (TextReadActivity.isLoggedIn()) {
					Intent intent = new Intent();
					intent.putExtra("QDBookId", readActivity.bookInfo.bookId);
					intent.putExtra("ChapterId", item.chapterId);
					intent.setClass(readActivity, BuyActivity.class);
					readActivity.startActivityForResult(intent, 2);
				} else {
					readActivity.buyCallback = new BuyChapterCallback(this, item);
					readActivity.openLogin();
				}
			}

			postDelayedPageUpdate(100L);
		}
	}

	static void postPageUpdateStatic(ReaderPageView view) {
		view.postDelayedPageUpdate(100L);
	}

	private void postDelayedPageUpdate(long delay) {
		// The same Runnable is used on every call, so each post schedules one more redraw. Posting
		// does not replace a redraw already queued.
		uiHandler.postDelayed(pageUpdateTask, delay);
	}

	@Override
	public void onChapterDownloaded(ChapterItem chapter, boolean downloadResult) {
		// Acts only when the finished chapter is the one on screen. The renderer then reloads it
		// even when the download failed. The redraw waits 1200 ms on SimulatePageView and 500 ms
		// on other widgets.
		if (pageProvider instanceof DownloadPageView && pageProvider != null) {
			ChapterItem currentChapter = ((DownloadPageView) pageProvider).getCurrentChapterItem();
			if (currentChapter != null && chapter != null) {
				String message = "章节下载完成:" + chapter.chapterName + ",当前章节是:" + currentChapter.chapterName;
				if (currentChapter.chapterId == chapter.chapterId) {
					if (!downloadResult) {
						readActivity.toastHelper.showToast(readActivity, "章节下载失败，请检查网络", 0);
					}
					pageProvider.gotoPosition(chapter.chapterId, 0, 2);
					lastTouchTime = 0L;
					if (pageFlip instanceof SimulatePageView) {
						postDelayedPageUpdate(1200L);
					} else {
						postDelayedPageUpdate(500L);
					}
				}
			}
		}
	}

	@Override
	public void onGestureOverlayReady(GestureOverlayView ol, GestureLibrary lib) {
		// The gesture trail is hidden, and this view becomes the listener for completed gestures.
		gestureOverlay = ol;
		ol.setGestureVisible(false);
		ol.addOnGesturePerformedListener(this);
		gestureLibrary = lib;
	}

	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		// Praises only when the best prediction scores above 3.0 and the book uses a
		// DownloadPageView.
		ArrayList<Prediction> p = gestureLibrary.recognize(gesture);
		if (p.size() > 0 && p.get(0).score > 3.0 && pageProvider instanceof DownloadPageView) {
			isDragging = false;
			showPraiseOrDialog();
		}
	}

	@Override
	public boolean isScrollMode() {
		return pageFlip instanceof ScrollPageView;
	}

	@Override
	public void onNextPageScroll() {
		// Jumps to the chapter after the current one and schedules a redraw.
		if (pageProvider != null) {
			int currPage = pageProvider.getChapterIndex();
			pageProvider.jumpToChapter(currPage + 1);
			postDelayedPageUpdate(100L);
		}
	}

	@Override
	public int getContentHeight() {
		return contentHeight;
	}

	@Override
	public int getNightMode() {
		return nightMode;
	}

	@Override
	public void onDownloadDone() {
		// The next redraw animates as a page turn.
		pageFlip.needsRedraw = true;
	}

	@Override
	public int getFullScreen() {
		return fullScreen;
	}

	@Override
	public int getTopOffset() {
		return topOffset;
	}

	@Override
	public int getPageSwitchValue() {
		return pageSwitch;
	}

	@Override
	public int getBrightnessValue() {
		return brightness;
	}

	@Override
	public void setSystemBrightness(int value) {
		systemBrightness = value;
	}

	@Override
	public int getSystemBrightness() {
		return systemBrightness;
	}

	@Override
	public BasePageRenderer getPageRenderer() {
		return pageProvider;
	}

	@Override
	public PageViewController getReadController() {
		return readController;
	}

	@Override
	public BookConfig getBookConfig() {
		return bookConfig;
	}

	@Override
	public ChapterItem getCurrentChapter() {
		return pageProvider != null ? pageProvider.getCurrentChapter() : null;
	}

	@Override
	public void dismissLoadingDialog() {
		dismissDialog(loadingDialog);
	}

	private void onBackPressedInternal() {
		// The exit prompt gets a loader that runs the sign-in check when the reader is left.
		readActivity.showExitPrompt(new SignInInfoLoader(this));
	}

	static void showBackToShelfDialog(ReaderPageView view) {
		// Builds a bottom sheet from backToShelfItems. The minimum width of 10000 stretches it
		// across the screen, and gravity BOTTOM pins it to the lower edge. The notice line shows
		// only to a signed-in user and only while its setting is "0", which is then stored as "1",
		// so it appears once.
		Context context = view.readActivity;
		JSONArray items = view.backToShelfItems;
		Dialog dialog = new Dialog(context, R.style.MMTheme_DataSheet);
		LinearLayout mDialogView = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.back_to_shelf_dialog, null);
		mDialogView.setMinimumWidth(10000);
		ListView mContentListView = (ListView) mDialogView.findViewById(R.id.content_container);
		TextView mGotoBookStore = (TextView) mDialogView.findViewById(R.id.goto_bookstore_btn);
		TextView mGotoBack = (TextView) mDialogView.findViewById(R.id.goback_btn);
		TextView mNoticeView = (TextView) mDialogView.findViewById(R.id.notice);
		mDialogView.findViewById(R.id.goto_taskcenter_btn);

		String wandoujiaNotice = SettingAccess.getSetting(((BaseActivity) context).getDataAccess(),
				"SettingWandoujiaNotice", "0");

		if (BaseActivity.isLoggedIn()) {
			if ("0".equals(wandoujiaNotice)) {
				SettingAccess.putSetting(((BaseActivity) context).getDataAccess(), "SettingWandoujiaNotice", "1");
				mNoticeView.setVisibility(View.VISIBLE);
			} else {
				mNoticeView.setVisibility(View.GONE);
			}
		} else {
			mNoticeView.setVisibility(View.GONE);
		}
		mGotoBookStore.setOnClickListener(new MainGroupLaunchClickListener(context));
		mGotoBack.setOnClickListener(new FinishActivityClickListener(context));
		mContentListView.setAdapter(new CalendarTaskAdapter(context, items));
		mContentListView.setDividerHeight(0);

		mContentListView.setOnItemClickListener(new CalendarDialogItemClickListener(dialog, context));
		WindowManager.LayoutParams mlp = dialog.getWindow().getAttributes();
		mlp.x = 0;
		mlp.y = -1000;
		mlp.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(mlp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(mDialogView);
		dialog.show();
	}

	@Override
	public void onExitRequested() {
		// Does nothing unless the activity has an exit task.
		if (readActivity.exitTask != null) {
			onBackPressedInternal();
		}
	}

	/** Leaving the reader: a signed-in user gets the sign-in task sheet ({@link #show()}), a guest leaves at once. */
	public ReaderPageView getDialogHost() { return this; }

	/**
	 * Closes the controller's popups before the exit prompt opens.
	 */
	public void show() { readController.dismissAllPopups(); onBackPressedInternal(); }

	/**
	 * Closes the reader, the same as the back action.
	 */
	public void hideDialog() { onBackPressed(); }

	// The menu's first-commit names (ReaderMenuView.controller).
	public void addBookmark() { onAddBookmark(); }
	/**
	 * These one-line methods forward the menu's calls to the handlers above.
	 */
	public void setPageFlip(int mode) { onPageSwitchChanged(mode); }
	public void goBack() { onFinishFlip(); }
	public void changeFontSize(boolean inc) { onFontSizeStep(inc); }
	public void changeLineSpacing(boolean inc) { onLineHeightChanged(inc); }
	public void setStyle(int value) { onBackImageChanged(value); }
	public void pickColor(boolean fontColor) { onFontColorDialog(fontColor); }
	public void pickBackgroundImage() { onPickImage(); }
	public void toggleOrientation() { onOrientationToggle(); }
	public void toggleFullscreen() { onFullScreenToggle(); }
	public void toggleLight() { onNightModeToggled(); }
	public void openSettingCenter() { onMoreClicked(); }
	public void restoreSettings() { onResetSettings(); }
	/**
	 * Asks the activity to load more chapters.
	 */
	public void updateBook() { readActivity.loadMoreChapters(); }
	/**
	 * Opens the chapter list at the chapter on screen.
	 */
	public void openDirectory() { readActivity.showDirectoryPanel(pageProvider.getChapterIndex()); }

	// BookHandler's first-commit names.
	static void redrawPage(ReaderPageView view) { postPageUpdateStatic(view); }
	/**
	 * Each call advances auto-scroll by one pixel.
	 */
	static void reloadPage(ReaderPageView view) { autoScrollTick(view); }
	static void setTaskList(ReaderPageView view, JSONArray array) { setBackToShelfItems(view, array); }
	static void showTasks(ReaderPageView view) { showBackToShelfDialog(view); }
	/**
	 * Saves the reading position now.
	 */
	void updateReadingState() { onTimerTick(); }
	void showStartTip() { showHelpPopup(); }
	void afterOpenBook() { dismissLoadingDialog(); }
	/**
	 * Jumps to the given position with a flip, through onPageFontChanged.
	 */
	void refreshBookmarks(int chapterIndex, int starPos, int endPos) { onPageFontChanged(chapterIndex, starPos, endPos); }

	// TextReadActivity's first-commit names.
	public void closeReader() { onBackPressed(); }
	/**
	 * These methods forward the activity's lifecycle calls to the handlers above.
	 */
	public void resumeReading() { onResume(); }
	public void pauseReading() { onPause(); }
	public void stopReading() { onStop(); }
	public void destroyReading() { onDestroyView(); }
	/**
	 * All four of these redraw through refreshPage, which skips the redraw while a flip animation
	 * runs.
	 */
	public void restartReading() { refreshPage(); }
	public void refreshPages() { refreshPage(); }
	public void refreshPageLayout() { refreshPage(); }
	public void refreshAfterDialog() { refreshPage(); }
	/**
	 * All three of these save the position, recreate the bitmaps and reload the page.
	 */
	public void onConfigChanged() { onFullScreenChanged(); }
	public void reloadReader() { onFullScreenChanged(); }
	public void resetLayout() { onFullScreenChanged(); }
	public void showMenu() { onMenuRequested(); }
	/**
	 * Takes a chapter index, not a page number.
	 */
	public void jumpToPage(int chapterIndex) { onChapterSelected(chapterIndex); }
	public void initGestures(GestureOverlayView ol, GestureLibrary lib) { onGestureOverlayReady(ol, lib); }
	public void handleActivityResult(int requestCode, int resultCode, Intent data) { onActivityResult(requestCode, resultCode, data); }
}
