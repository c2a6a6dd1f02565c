/*
 * Hosts the text reader screen. It works out which book to open from the launching intent and
 * loads that book's chapter list into shared fields. It then builds a sliding panel with the
 * reader page, wrapped in a gesture overlay, in the centre and a chapter directory on the left.
 * Lifecycle calls, key events and activity results are passed on to the reader page, and
 * directory, colour and bookmark callbacks move the reader and then slide the panel back. When
 * only a remote book id is given and no local record exists, a placeholder book is built and a
 * background loader fetches its details behind a progress dialog.
 */
package com.jaltelio.QDReader.ui.v3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;

import com.jaltelio.QDReader.DataAccess.BookDataAccess;
import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.book.BookManager;
import com.jaltelio.QDReader.book.NetworkHelper;
import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.model.ChapterItem;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.ClickCallback;
import com.jaltelio.QDReader.ui.ReaderSettings;
import com.jaltelio.QDReader.ui.textread.TextReadCallback;
import com.jaltelio.QDReader.ui.textread.TextReadPresenter;
import com.jaltelio.QDReader.ui.v3.view.BookDirectoryView;
import com.jaltelio.QDReader.ui.v3.view.BookDirectoryView2;
import com.jaltelio.QDReader.ui.v3.view.InteractionView;
import com.jaltelio.QDReader.ui.v3.view.ReaderPageView;
import com.jaltelio.QDReader.ui.v3.view.SlidingPanelLayout;
import com.jaltelio.QDReader_C151460.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class TextReadActivity extends BaseActivity implements TextReadCallback {
	private TextReadActivity self;
	private Thread chapterLoadThread;
	
	public ReaderPageView readerPage;
	
	private BookDirectoryView directoryView;
	
	private BookDirectoryView2 directoryView2;	
	
	public BookItem2 bookItem;
	/** bookItem under ReaderPageView's first-commit name (the same book). */
	public BookItem2 bookInfo;
	
	public BookDataAccess bookDataAccess;
	
	/**
	 * Filled only by loadChapterData; it stays null until then, which is what initView and the
	 * ChapterId lookup test for. chapterList and chapters always point at this same list object.
	 */
	public ArrayList chapterItems;
	/** chapterItems under the names the other files use. */
	public ArrayList chapterList, chapters;

	public void openLogin() {
		startLoginFlow();
	}

	public void handlePendingAction() {
		startLoginFlow();
	}

	
	/**
	 * Keyed by ChapterItem.chapterId and rebuilt on each loadChapterData call; if two items share
	 * an id, the later one in the list wins.
	 */
	public HashMap chapterMap;
	
	public int[] pageIndexes;
	
	public TextReadPresenter presenter;
	
	public long lastSyncTime = 0;
	/**
	 * 是否开启高清设置
	 */
	public boolean hdEnabled = false;

	private boolean loginPending = false;
	
	private BookManager bookManager;
	
	private SlidingPanelLayout slidingPanel;
	
	public int bookId;
	
	public String backToShelfMark = null;
	
	/**
	 * Runs the delayed work posted by initView, reportChapterRead and requestAddToBookshelf on the
	 * UI thread.
	 */
	public Handler handler = new TextReadHandler(this);
	
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, or the
	 * receiver leaks or unregistering throws.
	 */
	private BroadcastReceiver chapterReceiver = new ChapterCompleteReceiver(this);
	
	private InteractionView interactionView;

	/** Bought chapter ids of the book, sorted (see ReaderPageView.loadChapterIds). */
	public int[] freeChapterIds;

	public final ReaderSettings settings = new ReaderSettings(this);

	public final ChapterDownloader downloader = new ChapterDownloader(this);
	/**
	 * Same instance as downloader, so state set through either name is shared.
	 */
	public final ChapterDownloader chapterMenuHelper = downloader;

	/** Set when leaving the reader should first show the exit prompt. */
	public Runnable exitTask;

	/** Buys a chapter once the login asked for it has succeeded. */
	public ClickCallback buyCallback;
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Set before initView runs, because the BookManager and the background loader are given
		// self.
		self = this;
		// requestFeature must come before any setContentView, which initView calls; Android throws
		// if the order is reversed.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.jaltelio.QDReader.ACTION_CHAPTER_COMPLETE");
		registerReceiver(chapterReceiver, intentFilter);
		
		initView(false);
	}
	
	public void refreshReader() {
		if (readerPage != null)
			readerPage.refreshPageLayout();
	}
	
	/**
	 * Reused for reloads. The panel is created only once, and a new ReaderPageView is built on
	 * each call that gets past the book lookup; with isReload true, reading is started and resumed
	 * at the end.
	 */
	void initView(boolean isReload) 
	{

		
		Intent intent = this.getIntent();
		bookId = intent.getIntExtra("BookId", -1);
		// Only the presence of the extra matters; its value is ignored and backToShelfMark just
		// becomes non-null.
		if (intent.hasExtra("BackToShelf"))
			backToShelfMark = "";

		if(slidingPanel == null)
		{
			slidingPanel = new SlidingPanelLayout(this);
			slidingPanel.setBackgroundColor(Color.WHITE);
			setContentView(slidingPanel);
		}
		
		// Example: an intent with QDBookId 42 and no BookId gives bookId -1, so the book is looked
		// up by 42 and the current uid, and its localBookId becomes bookId.
		if (bookId == -1) 
		{
			int qdBookId = intent.getIntExtra("QDBookId", -1);
			bookItem = this.getDataAccess().getBookItem(qdBookId, app.getUid());
			if (bookItem != null)
				bookId = bookItem.localBookId;
			
			if (bookItem == null) {
				progressDialog = ProgressDialog.show(this, null,
						"\u6b63\u5728\u6253\u5f00\u4e66\u7c4d,\u8bf7\u7a0d\u5019...\n" + getDailyQuote(),
						true, true);
				progressDialog.setOnKeyListener(new DialogKeyListener(this));
				if (bookManager == null)
					bookManager = new BookManager(self);

				// Placeholder book used until BookInfoLoader finishes. Its localBookId of -100
				// later keeps the directory view from being created. Returning here skips building
				// the reader page for now.
				bookItem = new BookItem2();
				bookItem.bookId = qdBookId;
				bookItem.source = "";
				bookItem.localBookId = -100;

				bookInfo = bookItem;
				self.runInBackground(new BookInfoLoader(this, qdBookId));
				return;
			}
		} else {
			bookItem = this.getDataAccess().getBookItem(bookId);
			if (bookItem == null) {
				showToast("\u4e66\u7c4d\u4e0d\u5b58\u5728");
				if (readerPage != null)
					readerPage.closeReader();
				else
					finish();
				return;
			}
		}

		bookInfo = bookItem;
		// Chapter data is read only for positive ids whose source matches "qd" ignoring case; the
		// placeholder's empty source never matches.
		if (bookItem != null && bookItem.bookId > 0 && (bookItem.source.equalsIgnoreCase("qd"))) 
		{
			loadChapterData();
			
			if (chapterItems == null)
			{
				showToast("\u4e66\u7c4d\u4e0d\u5b58\u5728,\u8bf7\u5220\u9664\u4e66\u7c4d\u540e\u91cd\u8bd5");
				
				if (readerPage != null)
					readerPage.closeReader();
				else
					finish();
			}
		}

		// At first launch readerPage is still null here, so reportChapterRead only marks the
		// chapter and posts no upload; the upload can happen only on a reload.
		reportChapterRead(bookItem.bookId);

		// 判断分辨率
		hdEnabled = false;
		if( SettingAccess.getSetting(this.getDataAccess(), "SettingHD", "0").equalsIgnoreCase("1") )
		{
			hdEnabled = true;
			// The default width is applied only when 390 dp in pixels is narrower than the screen
			// width.
			if(dpToPx(390) < app.screenWidth)
				slidingPanel.setDefaultWidth();
		}

		readerPage = new ReaderPageView(this);
		
		GestureOverlayView overlay2 = new GestureOverlayView(this);
		slidingPanel.setCenterView(overlay2);

		// If the gesture set cannot be loaded, the reader is closed or the activity is finished.
		final GestureLibrary library = GestureLibraries.fromRawResource(this, R.raw.gestures2);
		if (!library.load()) {
			if (readerPage != null)
				readerPage.closeReader();
			else
				finish();
		}

		readerPage.initGestures(overlay2, library);
		overlay2.addView(readerPage, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		
		

		int chapterId = intent.getIntExtra("ChapterId", -1);
		int chapterIndex = -1;
		// The loop does not stop at a match, so if an id repeats, the last index wins. Example:
		// ChapterId 57 at index 3 gives chapterIndex 3, which is applied 2000 ms later.
		if (chapterItems != null && chapterId != -1) {
			ChapterItem item;
			int size = chapterItems.size();
			for (int i = 0; i < size; i++) {
				item = (ChapterItem) chapterItems.get(i);
				if (chapterId == item.chapterId) {
					chapterIndex = i;
				}
			}
		}

		if (chapterIndex != -1) {
			handler.postDelayed(new ChapterPositionRunnable(this, chapterIndex), 2000);
		}

		// Runs only while directoryView is null. For a placeholder book it stays null, so this
		// block, including the presenter check, runs again on later calls.
		if (directoryView == null) 
		{
			if( bookItem.localBookId != -100 )
			{
				directoryView = new BookDirectoryView(this);
				slidingPanel.setLeftView(directoryView);
			}
			
			if (presenter == null) 
			{
				presenter = new TextReadPresenter(this, this);
			}

			if (bookItem != null && bookItem.bookId > 0 && (bookItem.source.equalsIgnoreCase("qd"))) 
			{
				if (intent.hasExtra("BookUpdateChapterId")) 
				{
					intent.getIntExtra("BookUpdateChapterId", 0);
					loadMoreChapters();
					
				} else if (bookItem.categoryId != -100){
					loadMoreChapters();
				}
			}
			
			if (intent.hasExtra("OpenDir") && intent.getBooleanExtra("OpenDir", false) == true)
				handler.postDelayed(new ReaderRefreshRunnable(this), 2000);	
		}
		
	    if (isReload)
	    {
	    	readerPage.startReading();
	    	readerPage.resumeReading();
	    }
	}
	
	
	/**
	 * 加载更多章节
	 */
	public void loadMoreChapters() 
	{
		// A directory load needs both a positive remote id and an existing directory view;
		// otherwise nothing happens.
		if (bookItem.bookId > 0 && directoryView != null)
			directoryView.loadMore();
	}
	
	public SlidingPanelLayout getSlidingPanel() {
		return slidingPanel;
	}

	@Override
	public void onResume() 
	{
		// Each lifecycle callback passes the event to the reader page when one exists, since the
		// page may not be built yet for a book that is still loading.
		if(readerPage != null)
			readerPage.resumeReading();		
		super.onResume();
	}
	
	@Override
	public void onPause() 
	{
		if(readerPage != null)
			readerPage.pauseReading();
		super.onPause();
	}
	

	@Override
	protected void onRestart() {
		if (readerPage != null)
			readerPage.restartReading();
		super.onRestart();
	}

	@Override
	public void onStart() {
		if (readerPage != null)
		{
			readerPage.startReading();
		}
		super.onStart();		
	}

	@Override
	public void onStop() {
		
		if (readerPage != null)
			readerPage.stopReading();
		super.onStop();
	}

	@Override
	protected void onDestroy() 
	{
		this.unregisterReceiver(chapterReceiver);
		
		if (presenter != null)
			presenter.destroy();

		if (readerPage != null)
			readerPage.destroyReading();
		
		if (interactionView != null)
			interactionView.destroy();

		if (bookDataAccess != null)
			bookDataAccess.close();

		// Stores the current time as the last read time, keyed by the local book id.
		if (bookItem != null)
			getDataAccess().updateReadTime(bookItem.localBookId,System.currentTimeMillis());
		super.onDestroy();
	}
	
	@Override 
	public void onConfigurationChanged(Configuration newConfig) 
	{	
		if(readerPage != null)
			readerPage.onConfigChanged();
		super.onConfigurationChanged(newConfig);
	}
	

	/**
	 * 按menu键时调用这里
	 */
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Returns false on every path, so no system menu appears; the reader page shows its own
		// menu only when neither side panel is open.
		if (slidingPanel.isLeftPanelOpen() || slidingPanel.isRightPanelOpen())
			;
		else if (readerPage != null) {
			readerPage.showMenu();
			return false;
		}
		return false;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// BookDirectoryView2 is checked first; it exists only for books without a positive remote
		// id.
		if(slidingPanel.isLeftPanelOpen() && directoryView2 != null)
			return directoryView2.onContextItemSelected(item);
		else if(slidingPanel.isLeftPanelOpen() && directoryView != null)
			return directoryView.isAvailable();
		
		return super.onContextItemSelected(item);	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back with a side panel open only slides the panel closed and consumes the key; it never
		// reaches the reader page.
		if( (slidingPanel.isLeftPanelOpen() || slidingPanel.isRightPanelOpen()) && keyCode == KeyEvent.KEYCODE_BACK)
		{
			slidingPanel.animatePanelScroll();				
		}else
		{
			if(readerPage != null && readerPage.onKeyDown(keyCode, event) )
				return true;
			return super.onKeyDown(keyCode, event);
		}
		
		return true;
	}
	
	@Override  
    public boolean dispatchKeyEvent(KeyEvent event) 
	{ 
		if(readerPage == null)
			return super.dispatchKeyEvent(event); 
		
		// The reader page gets the first chance at every key event once it exists.
		if(readerPage.dispatchKeyEvent(event))
			return true;
		else
			return super.dispatchKeyEvent(event); 
    } 
	
	protected void onActivityResult (int		requestCode, int		resultCode, Intent 		data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// For a book whose categoryId is -100, the record is read again by remote id and uid. If
		// it is found, it replaces bookItem, bookInfo and bookId, and the chapters and reader are
		// reloaded.
		if( bookItem != null && bookItem.categoryId == -100 )
		{
			BookItem2 bookItem2 =  this.getDataAccess().getBookItem(bookItem.bookId, app.getUid());
			if(bookItem2 != null)
			{
				this.bookItem = bookItem2;
				this.bookInfo = bookItem2;
				this.bookId = bookItem2.localBookId;
				loadChapterData();
				readerPage.reloadReader();				
			}
		}
		
		readerPage.handleActivityResult(requestCode, resultCode, data);
		
		// The result is passed to interactionView through onResult for result code 2 and through
		// onOk for RESULT_OK; other codes reach only the reader page.
		if(resultCode == 2)
		{
			if(interactionView != null) 
				interactionView.onResult(requestCode, resultCode, data);
			
		}else if( resultCode == RESULT_OK )
		{
			if(interactionView != null)
				interactionView.onOk(requestCode, resultCode, data);        	
		}
		
	}
	
	@Override
    protected void onNewIntent(Intent intent) 
	{
        super.onNewIntent(intent);
    }
	
	/**
	 * 关闭书籍目录
	 */
	public boolean closeDirectoryPanel() 
	{
		if (directoryView !=null)
			directoryView.exitEditMode();
		return slidingPanel.animatePanelScroll();
	}
	
	/**
	 * 显示书籍目录
	 */
	public void showDirectoryPanel(int curChapterId) 
	{
		// Books with a positive remote id use the main directory. Others get a BookDirectoryView2
		// built once from the reader's chapter names. If those names are null, no directory is
		// set, but the left panel is still shown.
		if(bookItem.bookId > 0)
		{
			directoryView.showDirectory(curChapterId);
		}else
		{
			if(directoryView2 == null)
			{
				String[] chapterTitles = readerPage.getChapterNames();
				if(chapterTitles != null)
				{
					directoryView2 = new BookDirectoryView2(this, Arrays.asList(chapterTitles));
					slidingPanel.setLeftView(directoryView2);
				}
			}
			if(directoryView2 != null)
				directoryView2.showDirectory(curChapterId); 
			
		}
		slidingPanel.showLeftPanel();		
	}
	
	/**
	 * 跳转到书籍章节
	 */
	public void jumpToPage(int page) {
		readerPage.jumpToPage(page);
		slidingPanel.animatePanelScroll();
	}
	
	public void onChapterSelected(ChapterItem item)
	{
		// indexOf uses equals; an item not in chapterList gives -1.
		readerPage.onChapterSelected(chapterList.indexOf(item));
	}
	
	/**
	 * 设置颜色
	 */
	public void setColors(int[] colors) {
		// Needs at least two entries: colors[0] is applied with true and colors[1] with false.
		readerPage.applyColors(true, colors[0]);
		readerPage.applyColors(false, colors[1]);
		slidingPanel.animatePanelScroll();
	}

	public void loadChapterData() 
	{
		// Replaces any earlier bookDataAccess and rebuilds the list, its aliases and chapterMap
		// together, so they always describe the same book.
		bookDataAccess = BookDataAccess.forBook(app, bookItem.bookId, bookItem.userId);
		chapterItems = bookDataAccess.getChapterList();
		chapterList = chapters = chapterItems;
		chapterMap = new HashMap();
		ChapterItem item;
		for (int i = 0, size = chapterItems.size(); i < size; i++) {
			item = (ChapterItem) chapterItems.get(i);
			chapterMap.put(item.chapterId,item);
		}

		long newUpdateTime = bookDataAccess.getLastUpdateTime();
		// Writes the book back only when the stored time differs and the new one is nonzero.
		// Example: stored 500, new 900 saves 900; new 0 leaves 500.
		if (bookItem.updateTime != newUpdateTime && newUpdateTime != 0) {
			bookItem.updateTime = newUpdateTime;
			this.getDataAccess().updateBook(bookItem);
		}
	}

	public void setBrightness(Float value) {
		// intValue truncates, so a value of 12.7 is passed as 12.
		readerPage.onBrightnessChanged(value.intValue());
	}
	

	public void refreshReaderPages() {
		readerPage.refreshPages();
	}

	public void resetReader() {
		readerPage.resetLayout();
	}
    
    /**
	 * 创建显示的Dialog
	 */
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog = null;
		// Only id 100 builds a dialog; any other id returns null.
		if (id == 100) 
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("\u52a0\u5165\u4e66\u67b6\u540e\uff0c\u53ef\u5728\u6211\u7684\u4e66\u67b6\u4e0a\u67e5\u770b\u8be5\u4e66\u7c4d\uff0c\u53ea\u6709\u52a0\u5165\u4e66\u67b6\u540e\uff0c\u624d\u80fd\u9605\u8bfbVIP\u7ae0\u8282.\u662f\u5426\u73b0\u5728\u52a0\u5165\u4e66\u67b6\uff1f");
			builder.setTitle("\u662f\u5426\u52a0\u5165\u4e66\u67b6");
			builder.setPositiveButton("\u786e\u8ba4",new DialogConfirmListener(this))
			.setNegativeButton("\u53d6\u6d88", new DialogDismissListener(this));
			dialog = builder.create();
		}
		return dialog;
	}
	
	public boolean requestAddToBookshelf() {
		// loginPending is set on every call; the dialog is posted, and true returned, only when
		// categoryId is -100.
		loginPending = true;
		if (bookItem.categoryId == -100) {
			handler.post(new ShowAddBookRunnable(this));
			return true;
		}
		return false;
	}
	
    /**
     * 将当前书籍加入书架
     */
	static void onAddBookDialogShown(TextReadActivity activity, DialogInterface dialog) {
		// The check is repeated because the dialog callback runs later than the request.
		// pendingTask is set before addToBookshelf is called.
		if (activity.bookItem.categoryId == -100) {
			if (activity.readerPage != null)
				activity.readerPage.refreshAfterDialog();
			activity.self.pendingTask = new AddBookDialogListener(activity,
					dialog);

			activity.self.addToBookshelf(activity.bookItem.bookId,
					activity.bookItem.bookName, activity.bookItem.author,
					false, "", activity.bookItem.coverUrl);
			
		}
	}

	/**
	 * 上报阅读纪录
	 * 
	 * @param qdBookId
	 */
	private void reportChapterRead(int qdBookId) {
		// Marks the chapter read, then joins the read ids with commas, e.g. [11, 12, 13] becomes
		// "11,12,13". The upload is posted 500 ms later only if the user is logged in, the reader
		// page exists and its current chapter has downloadState 0.
		this.getDataAccess().markChapterRead(qdBookId);

		if (NetworkHelper.isNetworkAvailable(this)) 
		{
			ArrayList readed = this.getDataAccess().getReadChapterIds();
			StringBuffer sb = new StringBuffer();
			
			for (int i = 0; i < readed.size(); i++) 
			{
				if (i == readed.size() - 1)
					sb.append(readed.get(i));
				else {
					sb.append(readed.get(i));
					sb.append(",");
				}
			}
			if (!this.isLoggedIn()) 
				return;
			else if ( readerPage != null) 
			{
				ChapterItem ci = readerPage.getCurrentChapter();
				if(ci != null && ci.downloadState == 0)
					handler.postDelayed(new BookClickHost(this,sb),500);					
			}
		}
	}
	
	@Override
	public final void onPageChanged(int pageIndex)
	{
		readerPage.jumpToPage(pageIndex);
	}
	
	@Override
	public final void onChapterLoaded(int pageIndex)
	{
		slidingPanel.animatePanelScroll();
		readerPage.reloadReader();
		// A page index of 0 or less leaves the reader where reloadReader puts it.
		if(pageIndex > 0)
			readerPage.jumpToPage(pageIndex);
		
	}
	
	@Override
	public final void onPositionChanged(int userChapterId)
	{
		readerPage.onChapterSelected(userChapterId);
	}
	
	static TextReadActivity resolveActivity(TextReadActivity activity) {
		return activity.self;
	}

	public boolean isTouchLocked() {
		// True while either side panel is open.
		return slidingPanel.isLeftPanelOpen() || slidingPanel.isRightPanelOpen();
	}

	/** True once the reader is closing, so a late back key does nothing more. */
	public boolean isDownloadingDone() {
		return isFinishing();
	}

	public void showExitPrompt(Runnable prompt) {
		handler.post(prompt);
	}

	public void startBuyFlow(ChapterItem item) {
		readerPage.onChapterBuyRequested(item);
	}

	public void onPageReady(int chapterIndex) {
		if (directoryView != null)
			directoryView.currentPosition = chapterIndex;
	}

	public String getBookName() {
		return bookItem.bookName;
	}

	public void nextPage() {
		closeDirectoryPanel();
	}

	public void openBookmark(int[] position) {
		// A position of two entries passes 0 as the third value.
		readerPage.onPageFontChanged(position[0], position[1], position.length > 2 ? position[2] : 0);
		slidingPanel.animatePanelScroll();
	}

	public void nextChapter() {
		readerPage.onNextPageRequested();
	}

	public void previousChapter() {
		readerPage.onPrevPageRequested();
	}

	public void exitEditMode() {
		if (directoryView != null)
			directoryView.exitEditMode();
	}
}
