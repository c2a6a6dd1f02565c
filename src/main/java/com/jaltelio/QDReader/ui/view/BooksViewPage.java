/*
 * Shows a swipeable pager with one page per BookItem in bookList, a hidden horizontal strip of
 * tabs above it and an ad bar pinned to the bottom. Callers hand over the list with setBookData,
 * then call refreshCategoryTabs, which builds the adapter, restores the stored page, rebuilds the
 * tabs and reloads the pages; clearPager or resetPager drops the adapter so the next call starts
 * over. Each page view is either a ThumbBookcaseView or a BooksListView, and most actions branch
 * on that type through currentPageView. Edit and pause modes lock swiping and turn off refresh on
 * the current page, and edit mode collects BookItem2 entries in selectedBooks for the batch
 * actions. Single-book and batch actions open dialogs on the parent activity, send intents to
 * DownloadService or write stored settings, and then refresh the pages at once or after a 100 ms
 * delay.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.DataAccess.BookDataAccess;
import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.book.ShareHelper;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.model.BookShelfHelper;
import com.jaltelio.QDReader.service.download.DownloadManager;
import com.jaltelio.QDReader.service.download.DownloadService;
import com.jaltelio.QDReader.ui.BuyActivity;
import com.jaltelio.QDReader.ui.FileBrowserActivity;
import com.jaltelio.QDReader.ui.GroupActivity.BooksViewActivity;
import com.jaltelio.QDReader.ui.InteractionActivity;
import com.jaltelio.QDReader.ui.MainGroupActivity;
import com.jaltelio.QDReader.ui.dialog.ListPickerDialog;
import com.jaltelio.QDReader.ui.widget.PopupDismissCallback;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;
import com.jaltelio.QDReader.ui.widget.QDViewPager;
import com.jaltelio.QDReader_C151460.R;

import java.util.ArrayList;
import java.util.Iterator;

public final class BooksViewPage extends RelativeLayout implements PopupDismissCallback {
	/**
	 * Cleared to null by refreshCategoryTabs each time that method reloads the pages.
	 */
	public ArrayList pendingList;
	private boolean editing;
	String categoryName;
	/**
	 * Books picked in edit mode. It is created by startEditing, so setItemChecked and the batch
	 * actions need edit mode to have started at least once before they run.
	 */
	public ArrayList selectedBooks;
	HorizontalScrollView categoryScroll;
	LinearLayout categoryLayout;
	QDViewPager pager;

	private boolean flagged;
	AdView adView;
	BooksViewActivity activity;
	BookPagerAdapter pagerAdapter;
	/**
	 * A value of 0 changes the flag sent to the parent in startEditing and stopEditing, and hides
	 * the file-delete check box in batchDelete.
	 */
	int sourceType;
	/**
	 * One BookItem per pager page, so pager.getCurrentItem() is used directly as an index into
	 * this list.
	 */
	ArrayList bookList;
	/**
	 * A ShareHandler, which receives scheduleRefresh's delayed task and the message from
	 * refreshFromUrl.
	 */
	Handler refreshHandler;
	Animation fadeInAnim;
	Animation fadeOutAnim;
	int selectedPosition;
	Handler delayHandler;
	Runnable refreshTask;
	LayoutInflater inflater;
	private boolean paused;
	/**
	 * Comma-joined ids of the books being shared, built by shareSelectedBooks.
	 */
	String selectedBookIds;
	ShareHelper shareHelper;
	public TextWatcher searchWatcher;
	PageChangeListener2 listener;

	/**
	 * The page view now in front. The static accessors below let helper classes read and set it.
	 */
	private View currentPageView;

	static View getCurrentPageView(BooksViewPage booksviewpage) {
		return booksviewpage.currentPageView;
	}

	static void setCurrentPageView(BooksViewPage booksviewpage, View view) {
		booksviewpage.currentPageView = view;
	}

	public BooksViewPage(BooksViewActivity acti, PageChangeListener2 plistener) {
		super(acti);
		selectedBookIds = null;
		// The handler and helper objects are created before any view, because the listeners built
		// later in this constructor are given this instance.
		refreshHandler = new ShareHandler(this);
		delayHandler = new Handler();
		refreshTask = new RefreshRunnable(this);
		searchWatcher = new SearchTextWatcher(this);
		activity = acti;
		listener = plistener;
		pager = new QDViewPager(activity);
		// Children are added in the order pager, ad bar, tab strip, so the later ones are drawn
		// over the full-size pager.
		addView(pager, -1, -1);
		adView = new AdView(activity, "main");
		android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Rule 12 is RelativeLayout.ALIGN_PARENT_BOTTOM, so the ad bar sits along the bottom edge
		// over the pager.
		layoutparams.addRule(12);
		addView(adView, layoutparams);
		inflater = LayoutInflater.from(activity);
		categoryScroll = (HorizontalScrollView)inflater.inflate(R.layout.booksview_activity_top_category, null);
		categoryLayout = (LinearLayout)categoryScroll.findViewById(R.id.booksview_activity_top_category);
		android.widget.RelativeLayout.LayoutParams layoutparams1 = new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
		addView(categoryScroll, layoutparams1);
		// The tab strip starts hidden, and no code here makes it visible.
		categoryScroll.setVisibility(View.GONE);
		fadeInAnim = AnimationUtils.loadAnimation(activity, R.anim.popup_enter_alpha);
		// setFillAfter keeps the last frame of each animation, so the strip stays fully shown or
		// fully faded after the animation runs.
		fadeInAnim.setFillAfter(true);
		fadeOutAnim = AnimationUtils.loadAnimation(activity, R.anim.popup_exit_alpha);
		fadeOutAnim.setFillAfter(true);
		fadeOutAnim.setAnimationListener(new FadeOutListener(this));
		pager.setOnPageChangeListener(new PageChangeListener(this));
	}

	/**
	 * Only stores the values. Nothing is redrawn until refreshCategoryTabs is called.
	 */
	public final void setBookData(ArrayList arraylist, int i, int j, String s) {
		bookList = arraylist;
		sourceType = i;
		selectedPosition = j;
		categoryName = s;
	}

	/**
	 * Dropping the adapter makes the next refreshCategoryTabs build a new one and jump back to the
	 * stored page.
	 */
	public final void clearPager() {
		pager.removeAllViews();
		pagerAdapter = null;
	}

	public final void resetPager() {
		pager.removeAllViews();
		pagerAdapter = null;
	}

	/**
	 * Returns the index in bookList whose id matches the stored "SettingWhitchBookView" value,
	 * or -1 when bookList is null. The stored value must parse as an int. When nothing matches,
	 * bookList must be non-empty, because the first entry's id is written back and 0 is
	 * returned.
	 */
	private int loadSavedBookIndex() {
		// With three entries whose ids are 4, 9 and 12 and a stored value of "9", the loop stops
		// at k = 1 and returns 1. A stored id of 7 matches nothing, so id 4 is written back and 0
		// is returned.
		if (bookList != null) {
			int i = Integer.parseInt(SettingAccess.getSetting(activity.getDataAccess(), "SettingWhitchBookView", "-1"));
			int j = bookList.size();
			int k = 0;
			while (true) {
				if (k >= j) {
					k = -1;
					break;
				}
				if (((BookItem) bookList.get(k)).id == i)
					break;
				k++;
			}
			// Saved view not found: fall back to the first category and store it
			if (k == -1) {
				SettingAccess.putSetting(activity.getDataAccess(), "SettingWhitchBookView", (new StringBuilder(String.valueOf(((BookItem) bookList.get(0)).id))).toString());
				k = 0;
			}
			return k;
		} else {
			return -1;
		}
	}

	/**
	 * bookList must already be set. The stored page is restored only when a new adapter is built
	 * here; on later calls the pager keeps its current page.
	 */
	public final void refreshCategoryTabs() {
		adView.loadAd();
		if (pagerAdapter == null) {
			pagerAdapter = new BookPagerAdapter(this, (byte) 0);
			pager.setAdapter(pagerAdapter);
			// The saved index is applied only on a new adapter, so later calls keep whatever page
			// the user swiped to.
			pager.setCurrentItem(loadSavedBookIndex());
		}
		int i = pager.getCurrentItem();
		// If the list shrank under the pager, for example from 5 entries to 3 while page 4 was
		// showing, the index falls back to the stored page so the bookList.get below stays in
		// range.
		if (i >= bookList.size())
			i = loadSavedBookIndex();
		if (listener != null)
			listener.onPageChanged(i);
		categoryLayout.removeAllViews();
		BookItem bookitem;
		TextView textview;
		// Each tab carries its BookItem as a tag and gets its own TabClickListener. The listener
		// is attached in the loop's update clause, after the tab has been added.
		for (Iterator iterator = bookList.iterator(); iterator.hasNext(); textview.setOnClickListener(new TabClickListener(this))) {
			bookitem = (BookItem)iterator.next();
			textview = (TextView)inflater.inflate(R.layout.booksview_titleitem, null);
			textview.setText(bookitem.name);
			textview.setTag(bookitem);
			categoryLayout.addView(textview);
		}

		// Runs after the tabs exist, because it colours them by child index.
		highlightTab();
		BookItem bookitem1 = (BookItem)bookList.get(i);
		// Nothing below runs until a page is in front. The front page drops its cached list and is
		// pointed at the current entry, so the loading that follows fetches that entry's books.
		View view = pagerAdapter.owner.currentPageView;
		if (view != null) {
			if (view instanceof ThumbBookcaseView) {
				ThumbBookcaseView thumbbookcaseview = (ThumbBookcaseView)view;
				thumbbookcaseview.displayList = null;
				thumbbookcaseview.group = bookitem1;
			} else if (view instanceof BooksListView) {
				BooksListView bookslistview = (BooksListView)view;
				bookslistview.books = null;
				bookslistview.group = bookitem1;
			}
			if (pager != null) {
				// Every attached page reloads, not only the front one, because the pager keeps its
				// neighbouring pages attached as well.
				for (int j = 0; j < pager.getChildCount(); j++) {
					View view1 = pager.getChildAt(j);
					if (view1 instanceof ThumbBookcaseView)
						((ThumbBookcaseView)view1).startLoading();
					else if (view1 instanceof BooksListView)
						((BooksListView)view1).startLoading();
				}

			}
			pendingList = null;
			refreshPages();
		}
	}

	public final void highlightTab() {
		int i = pager.getCurrentItem();
		for (int j = 0; j < categoryLayout.getChildCount(); j++) {
			TextView textview = (TextView)categoryLayout.getChildAt(j);
			// The current tab turns opaque orange and every other tab turns white (-1 as ARGB).
			// The strip scrolls so the current tab starts 100 px from the left edge, clamped at 0.
			// A tab at left 250 is scrolled to 150, and one at left 60 is scrolled to 0.
			if (j == i) {
				textview.setTextColor(0xffff6600);
				int k = -100 + textview.getLeft();
				if (k < 0)
					k = 0;
				categoryScroll.smoothScrollTo(k, 0);
			} else {
				textview.setTextColor(-1);
			}
		}

	}

	public final void openFileBrowser(int i) {
		Intent intent = new Intent(activity, FileBrowserActivity.class);
		intent.putExtra("categoryId", i);
		// The result comes back to the activity's onActivityResult under request code 111.
		activity.startActivityForResult(intent, 111);
	}

	public final void reloadBooks() {
		activity.syncShelf();
	}

	public final void refreshCurrentPage() {
		// pagerAdapter must exist, which means refreshCategoryTabs has run since the last
		// clearPager.
		View view = pagerAdapter.owner.currentPageView;
		if (view != null)
			if (view instanceof ThumbBookcaseView)
				((ThumbBookcaseView)view).listView.refreshView();
			else if (view instanceof BooksListView)
				((BooksListView)view).listView.refreshView();
	}

	public final boolean getEditing() {
		return editing;
	}

	public final boolean isEditMode() { return getEditing(); }

	public final boolean getFlagged() {
		return flagged;
	}

	/**
	 * Does nothing if already editing. Mode 0 clears flagged, mode 1 sets it, and any other mode
	 * leaves it as it was. The same mode is passed on to the parent activity.
	 */
	public final void startEditing(int i) {
		if (!editing) {
			editing = true;
			if (i == 0)
				flagged = false;
			else
				if (i == 1)
					flagged = true;
			View view = pagerAdapter.owner.currentPageView;
			if (view instanceof ThumbBookcaseView) {
				((ThumbBookcaseView)view).setRefreshEnabled(false);
			} else if (view instanceof BooksListView) {
				((BooksListView)view).setRefreshEnabled(false);
			}
			// A fresh, empty selection is made before the pages are rebuilt by
			// refreshCategoryTabs.
			selectedBooks = new ArrayList();
			refreshCategoryTabs();
			BookItem bookitem = (BookItem)bookList.get(pager.getCurrentItem());
			// The hosting parent must be a MainGroupActivity, otherwise this cast throws.
			MainGroupActivity maingroupactivity = (MainGroupActivity)activity.getParent();
			boolean flag1;
			if (sourceType == 0)
				flag1 = true;
			else
				flag1 = false;
			maingroupactivity.notifyBookAction(true, flag1, bookitem, i);
			// Swiping stays locked until stopEditing runs, so the selection always belongs to a
			// single page.
			pager.lockSwipe();
		}
	}

	/**
	 * The mirror of startEditing. The flag sent to the parent is true only when sourceType is 0,
	 * because flag is never changed from true.
	 */
	public final void stopEditing(int i) {
		boolean flag = true;
		if (editing) {
			editing = false;
			if (i == 0)
				flagged = false;
			else
				if (i == 1)
					flagged = true;
			View view = pagerAdapter.owner.currentPageView;
			if (view instanceof ThumbBookcaseView)
				((ThumbBookcaseView)view).setRefreshEnabled(true);
			else
				if (view instanceof BooksListView)
					((BooksListView)view).setRefreshEnabled(true);
			// The pages are redrawn before the parent is told, so the selection marks disappear
			// from the pages.
			refreshPages();
			MainGroupActivity maingroupactivity = (MainGroupActivity)activity.getParent();
			BookItem bookitem = (BookItem)bookList.get(pager.getCurrentItem());
			boolean flag1;
			if (sourceType == 0)
				flag1 = flag;
			else
				flag1 = false;
			maingroupactivity.notifyBookAction(false, flag1, bookitem, i);
			pager.unlockSwipe();
		}
	}

	public final boolean getPaused() {
		return paused;
	}

	/**
	 * Guarded by paused, so repeated calls do nothing until resume runs. This is separate from
	 * editing, although both lock swiping.
	 */
	public final void pause() {
		if (!paused) {
			paused = true;
			View view = pagerAdapter.owner.currentPageView;
			if (view instanceof ThumbBookcaseView)
				((ThumbBookcaseView)view).setRefreshEnabled(false);
			else
				if (view instanceof BooksListView)
					((BooksListView)view).setRefreshEnabled(false);
			pager.lockSwipe();
		}
	}

	public final void resume() {
		if (paused) {
			paused = false;
			View view = pagerAdapter.owner.currentPageView;
			if (view instanceof ThumbBookcaseView)
				((ThumbBookcaseView)view).setRefreshEnabled(true);
			else
				if (view instanceof BooksListView)
					((BooksListView)view).setRefreshEnabled(true);
			pager.unlockSwipe();
		}
	}

	/** The drawer settled (QDSlidingPaneLayout): a shelf picked there is shown. */
	@Override
	public final void onDismiss() {
		activity.onPaneSettled();
	}

	/** Long press (or a tap while editing) on a book: edit mode starts if needed, the book joins or leaves the selection. */
	public final void setItemChecked(BookItem2 book, boolean checked) {
		// The tab state is reset only when a selection is made outside edit mode.
		if (!editing) {
			activity.tabState = 0;
			activity.updateTabVisibility();
		}
		// The book is removed first so it never appears twice: checking it again re-adds a single
		// entry, and unchecking it leaves it out.
		selectedBooks.remove(book);
		if (checked)
			selectedBooks.add(book);
		refreshPages();
	}

	/** The search box opened: the pages hold still while the results show. */
	public final void onSearchOpened() {
		pause();
	}

	/** The search box closed: the current page shows its own books again. */
	public final void resetSearch() {
		resume();
		refreshFromUrl(null);
	}

	/** "Download/update" from a book's menu: a book not yet on the shelf is added first, a shelf book downloads. */
	public final void startDownload(BookItem2 book) {
		// Books with categoryId -100 and books whose source is not "qd" go through
		// startBookDownload instead of the download service.
		if (book.categoryId == -100 || !"qd".equalsIgnoreCase(book.source)) {
			startBookDownload(book);
			return;
		}
		Intent intent = new Intent("com.jaltelio.QDReader.ACTION_DOWNLOAD_BOOK");
		intent.setClass(activity, DownloadService.class);
		intent.putExtra("QDBookId", book.bookId);
		intent.putExtra("BookName", book.bookName);
		intent.putExtra("QDUserId", book.userId);
		intent.putExtra("IsDownloadBook", 1);
		activity.startService(intent);
		// The 100 ms delay gives the service time to register the task before the pages redraw.
		scheduleRefresh();
	}

	/** A chapter of bookId finished downloading: that book's row shows its new state. */
	public final void onChapterComplete(int bookId) {
		View view = currentPageView;
		// A list page updates only the row for bookId, while a thumbnail page redraws its whole
		// adapter. A page whose adapter is still null is skipped.
		if (view instanceof BooksListView && ((BooksListView) view).adapter != null)
			((BooksListView) view).adapter.updateDownloadProgress(bookId);
		else if (view instanceof ThumbBookcaseView && ((ThumbBookcaseView) view).adapter != null)
			((ThumbBookcaseView) view).adapter.notifyDataSetChanged();
	}

	public final void refreshActivityData() {
		activity.refreshBookList();
	}

	private void scheduleRefresh() {
		// Each call posts its own DelayedRefreshTask, so calls made close together each lead to a
		// refresh.
		refreshHandler.postDelayed(new DelayedRefreshTask(this), 100L);
	}

	/**
	 * Requires pagerAdapter. The adapter refreshes first, then every attached page rebuilds its
	 * own list.
	 */
	public final void refreshPages() {
		pagerAdapter.refreshAll();
		for (int i = 0; i < pager.getChildCount(); i++) {
			View view = pager.getChildAt(i);
			if (view instanceof ThumbBookcaseView)
				((ThumbBookcaseView)view).refresh();
			else
				if (view instanceof BooksListView)
					((BooksListView)view).resetBooks();
		}

	}

	/**
	 * The index is pushed to the adapters of all attached pages, and pages whose adapter is not
	 * yet set are skipped.
	 */
	public final void updatePageStates(int i) {
		for (int j = 0; j < pager.getChildCount(); j++) {
			View view = pager.getChildAt(j);
			if (view instanceof ThumbBookcaseView) {
				ThumbBookcaseView thumbbookcaseview = (ThumbBookcaseView)view;
				if (thumbbookcaseview.adapter != null)
					thumbbookcaseview.adapter.setPageIndex(i);
			} else if (view instanceof BooksListView) {
				BooksListView bookslistview = (BooksListView)view;
				if (bookslistview.adapter != null)
					bookslistview.adapter.setPageIndex(i);
			}
		}

	}

	public final void setCurrentPage(int i) {
		// Jumps with no scroll animation.
		pager.setCurrentItem(i, false);
	}

	public final void onBookRemoved(BookItem2 bookitem2) {
		// The book is removed from storage by bookId before the delayed refresh redraws the shelf.
		activity.getDataAccess().removeBook(bookitem2.bookId);
		scheduleRefresh();
	}

	public final void stopDownloadBook(BookItem2 bookitem2) {
		// Sends the same extras as a download request minus the book name, so the service can find
		// the running task by book and user.
		Intent intent = new Intent("com.jaltelio.QDReader.ACTION_STOP_DOWNLOAD");
		intent.setClass(activity, DownloadService.class);
		intent.putExtra("QDBookId", bookitem2.bookId);
		intent.putExtra("QDUserId", bookitem2.userId);
		activity.startService(intent);
		scheduleRefresh();
	}

	public final void showBookMenu(final BookItem2 selectedBook, boolean flag) {
		// Returns early if the parent activity is finishing, since the dialog is built on the
		// parent.
		if (activity.getParent().isFinishing())
			return;
		String as[] = null;
		// The labels depend on whether bookId is positive, whether source is "qd"
		// (case-insensitive), on flag, on categoryId being -100 and on whether the book is stored
		// for the current uid. MenuItemListener receives the book and the dialog but not this
		// array, so any change to the order or count of items must be matched there.
		if (selectedBook.bookId > 0) {
			if (!"qd".equalsIgnoreCase(selectedBook.source)) {
				as = (new String[] {
					"\u4e86\u89e3\u8be6\u60c5", "\u5220\u9664", "\u52a0\u5165\u4e66\u67b6"
				});
			} else if (flag) {
				if (selectedBook.categoryId == -100)
					if (activity.getDataAccess().getBookItem(selectedBook.bookId, activity.app.getUid()) == null)
						as = (new String[] {
							"\u4e86\u89e3\u8be6\u60c5", "\u5220\u9664", "\u52a0\u5165\u4e66\u67b6"
						});
					else
						as = (new String[] {
							"\u4e86\u89e3\u8be6\u60c5", "\u5220\u9664"
						});
				else
					if (activity.app.isOnlineUser()) {
						String as1[] = new String[8];
						String s3;
						String s4;
						// The first label depends on whether DownloadManager already holds a task
						// for this book.
						if (DownloadManager.getInstance().findTask(selectedBook.bookId) == null)
							s3 = "\u66f4\u65b0\u4e0b\u8f7d";
						else
							s3 = "\u505c\u6b62\u4e0b\u8f7d";
						as1[0] = s3;
						as1[1] = "\u6295\u7968\u4e92\u52a8";
						as1[2] = "\u8d2d\u4e70";
						as1[3] = "\u5220\u9664";
						// Here and in the other branches, one label is used when updateNotify is 0
						// and another when it is any other value.
						if (selectedBook.updateNotify == 0)
							s4 = "\u8bbe\u7f6e\u66f4\u65b0\u63d0\u9192";
						else
							s4 = "\u53d6\u6d88\u66f4\u65b0\u63d0\u9192";
						as1[4] = s4;
						as1[5] = "\u79fb\u81f3\u684c\u9762";
						as1[6] = "\u79fb\u52a8\u5206\u7c7b";
						as1[7] = "\u67e5\u770b\u76ee\u5f55";
						as = as1;
					} else {
						// Same as the online menu but with 7 items, so the item at index 6 here
						// matches the one at index 7 there.
						String as2[] = new String[7];
						String s1;
						String s2;
						if (DownloadManager.getInstance().findTask(selectedBook.bookId) == null)
							s1 = "\u66f4\u65b0\u4e0b\u8f7d";
						else
							s1 = "\u505c\u6b62\u4e0b\u8f7d";
						as2[0] = s1;
						as2[1] = "\u6295\u7968\u4e92\u52a8";
						as2[2] = "\u8d2d\u4e70";
						as2[3] = "\u5220\u9664";
						if (selectedBook.updateNotify == 0)
							s2 = "\u8bbe\u7f6e\u66f4\u65b0\u63d0\u9192";
						else
							s2 = "\u53d6\u6d88\u66f4\u65b0\u63d0\u9192";
						as2[4] = s2;
						as2[5] = "\u79fb\u81f3\u684c\u9762";
						as2[6] = "\u67e5\u770b\u76ee\u5f55";
						as = as2;
					}
			} else if (activity.app.isOnlineUser()) {
				String as3[] = new String[4];
				String s;
				if (selectedBook.updateNotify == 0)
					s = "\u66f4\u65b0\u63d0\u9192";
				else
					s = "\u53d6\u6d88\u66f4\u65b0\u63d0\u9192";
				as3[0] = s;
				as3[1] = "\u79fb\u81f3\u684c\u9762";
				as3[2] = "\u67e5\u770b\u76ee\u5f55";
				as3[3] = "\u79fb\u52a8\u5206\u7c7b";
				as = as3;
			} else {
				String as4[] = new String[3];
				String s5;
				if (selectedBook.updateNotify == 0)
					s5 = "\u66f4\u65b0\u63d0\u9192";
				else
					s5 = "\u53d6\u6d88\u66f4\u65b0\u63d0\u9192";
				as4[0] = s5;
				as4[1] = "\u79fb\u81f3\u684c\u9762";
				as4[2] = "\u67e5\u770b\u76ee\u5f55";
				as = as4;
			}
		} else {
			// Books with a bookId of 0 or less get a short fixed menu, and flag adds one more item
			// at the end.
			String as5[];
			if (flag)
				as5 = (new String[] {
					"\u4fee\u6539\u4e66\u540d", "\u79fb\u52a8\u5206\u7c7b", "\u79fb\u81f3\u684c\u9762", "\u5220\u9664"
				});
			else
				as5 = (new String[] {
					"\u4fee\u6539\u4e66\u540d", "\u79fb\u52a8\u5206\u7c7b", "\u79fb\u81f3\u684c\u9762"
				});
			as = as5;
		}
		final ListPickerDialog listPickerDialog = new ListPickerDialog(activity.getParent());
		listPickerDialog.setItems(as, new MenuItemListener(this, selectedBook, listPickerDialog));
		listPickerDialog.show();
	}

	public final void showCategoryPicker(final BookItem2 selectedBook) {
		if (activity.isFinishing())
			return;
		// The labels and the list passed to ChoiceClickListener come from the same query, so the
		// index of a chosen item matches an entry in the list. The first item starts checked.
		ArrayList arraylist = activity.getDataAccess().getCategories();
		String as[] = new String[arraylist.size()];
		for (int i = 0; i < arraylist.size(); i++)
			as[i] = ((BookItem)arraylist.get(i)).name;

		android.content.DialogInterface.OnClickListener onclicklistener = new ChoiceClickListener(this, arraylist, selectedBook);
		(new android.app.AlertDialog.Builder(activity.getParent())).setTitle("\u8bf7\u9009\u62e9\u5206\u7c7b").setIcon(0x1080027).setSingleChoiceItems(as, 0, onclicklistener).setNegativeButton("\u53d6\u6d88", null).show();
	}

	public final void startBookDownload(BookItem2 bookitem2) {
		// Does nothing for a "qd" book whose categoryId is not -100.
		if (bookitem2.categoryId == -100 || !"qd".equalsIgnoreCase(bookitem2.source)) {
			// The callback is stored on the activity before addToBookshelf is called, so it is
			// already in place when that call runs.
			activity.pendingTask = new BookActionCallback(this, bookitem2);
			activity.addToBookshelf(bookitem2.bookId, bookitem2.bookName, bookitem2.author, true, "", bookitem2.extra);
		}
	}

	public final void openBookDetail(BookItem2 bookitem2) {
		Intent intent = new Intent();
		intent.putExtra("QDBookId", bookitem2.bookId);
		intent.setClass(activity, ShowBookActivity.class);
		activity.startActivity(intent);
	}

	public final void renameBook(final BookItem2 selectedBook) {
		if (activity.isFinishing())
			return;
		String s = selectedBook.bookName;
		final EditText editText = new EditText(activity);
		editText.setText(s);
		android.content.DialogInterface.OnClickListener onclicklistener = new RenameDialogListener(this, selectedBook, editText);
		(new android.app.AlertDialog.Builder(activity.getParent())).setTitle("\u8bf7\u8f93\u5165\u4e66\u540d").setIcon(0x1080027).setView(editText).setPositiveButton("\u786e\u5b9a", onclicklistener).setNegativeButton("\u53d6\u6d88", null).show();
	}

	/**
	 * Any nonzero updateNotify becomes 0, and 0 becomes 1. The new value is stored by localBookId,
	 * not bookId.
	 */
	public final void toggleUpdateNotify(final BookItem2 selectedBook) {
		if (selectedBook.updateNotify == 0)
			selectedBook.updateNotify = 1;
		else
			selectedBook.updateNotify = 0;
		// The id passed here is localBookId, while the tracking calls below report bookId.
		activity.getDataAccess().setUpdateNotify(selectedBook.localBookId, selectedBook.updateNotify);
		if (selectedBook.updateNotify == 1) {
			activity.toast.show(activity, "\u8bbe\u7f6e\u66f4\u65b0\u63d0\u9192\u6210\u529f\uff0c\u60a8\u53ef\u4ee5\u5728\u66f4\u591a\u8bbe\u7f6e\u4e2d\u53d6\u6d88", 0);
			activity.trackEvent("BooksView", String.valueOf(selectedBook.bookId), "", "SetUpdateNotify", String.valueOf(selectedBook.bookId), "");
		} else {
			activity.toast.show(activity, "\u53d6\u6d88\u66f4\u65b0\u63d0\u9192\u6210\u529f", 0);
			activity.trackEvent("BooksView", String.valueOf(selectedBook.bookId), "", "CancelUpdateNotify", String.valueOf(selectedBook.bookId), "");
		}
	}

	public final void openInteraction(BookItem2 bookitem2) {
		Intent intent = new Intent();
		intent.setClass(activity, InteractionActivity.class);
		intent.putExtra("BookName", bookitem2.bookName);
		intent.putExtra("qdbookid", bookitem2.bookId);
		activity.startActivity(intent);
	}

	public final void confirmDeleteBook(final BookItem2 selectedBook) {
		if (activity.isFinishing())
			return;
		LinearLayout linearlayout = new LinearLayout(activity);
		linearlayout.setOrientation(LinearLayout.VERTICAL);
		linearlayout.setPadding(10, 10, 10, 10);
		TextView textview = new TextView(activity);
		textview.setText("\u771f\u7684\u8981\u5220\u9664\u8fd9\u672c\u4e66\u5417\uff1f");
		textview.setTextSize(18F);
		linearlayout.addView(textview);
		final CheckBox deleteCheckBox = new CheckBox(activity);
		// The check box is added to the layout only for a "qd" source, and then it is hidden. It
		// is still passed to DeleteDialogListener in every case.
		if ("qd".equalsIgnoreCase(selectedBook.source))
			if (selectedBook.source.equalsIgnoreCase("qd")) {
				deleteCheckBox.setText("\u540c\u65f6\u4ece\u7f51\u7ad9\u4e66\u67b6\u4e2d\u5220\u9664");
				linearlayout.addView(deleteCheckBox);
				deleteCheckBox.setVisibility(View.GONE);
			} else {
				deleteCheckBox.setText("\u540c\u65f6\u5220\u9664\u672c\u5730\u6587\u4ef6");
				linearlayout.addView(deleteCheckBox);
			}
		android.content.DialogInterface.OnClickListener onclicklistener = new DeleteDialogListener(this, deleteCheckBox, selectedBook);
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity.getParent());
		builder.setTitle("\u5220\u9664\u4e66\u7c4d");
		builder.setIcon(0x1080027);
		builder.setView(linearlayout);
		builder.setPositiveButton("\u786e\u8ba4", onclicklistener);
		builder.setNegativeButton("\u53d6\u6d88", null);
		builder.show();
	}

	/**
	 * Adds bookId to the front of the stored comma list unless the text already contains it. For
	 * example, with "5,7" stored and bookId 9, the loop builds "9,5,7". The contains test works on
	 * substrings, so id 5 counts as present when "15" is stored.
	 */
	static void saveRecommendRemoved(BooksViewPage booksviewpage,
			BookItem2 bookitem2) {
		String s = SettingAccess.getSetting(
				booksviewpage.activity.getDataAccess(),
				"SettingRecommendRemoved", "");
		if (!s.contains((new StringBuilder(String.valueOf(bookitem2.bookId)))
				.toString())) {
			String as[] = s.split(",");
			String s1 = (new StringBuilder(String.valueOf(bookitem2.bookId)))
					.toString();
			if (as != null && as.length > 0) {
				int i = 0;
				do {
					String s2 = s1;
					if (i >= as.length)
						break;
					s2 = (new StringBuilder(String.valueOf(s2))).append(",")
							.append(as[i]).toString();
					i++;
					s1 = s2;
				} while (true);
			}
			SettingAccess.putSetting(booksviewpage.activity.getDataAccess(),
					"SettingRecommendRemoved", s1);
		}
	}

	public final void buyBook(BookItem2 bookitem2) {
		// A downloadState of -1 stops the purchase with a toast. A first unpaid chapter of 0 means
		// nothing is left to buy.
		if (bookitem2.downloadState == -1)
			activity.toast.show(activity, "\u8bf7\u5148\u4e0b\u8f7d\u672c\u4e66\u540e\u8d2d\u4e70", 0);
		else {
			int i = BookDataAccess.forBook(activity.app, bookitem2.bookId,	bookitem2.userId).getFirstUnpaidChapter();
			if (i == 0)
				activity.toast.show(activity, "\u6ca1\u6709\u53ef\u8d2d\u4e70\u7684\u7ae0\u8282", 0);
			else {
				// The book is saved through BookShelfHelper before BuyActivity opens with the
				// first unpaid chapter id.
				BookShelfHelper.saveBook(bookitem2, null, new ArrayList(), activity.app);
				Intent intent = new Intent();
				intent.putExtra("QDBookId", bookitem2.bookId);
				intent.putExtra("ChapterId", i);
				intent.setClass(activity, BuyActivity.class);
				intent.putExtra("isRead", true);
				activity.startActivity(intent);
				return;
			}
		}
	}

	public final void onCancelClicked(Button button) {
		if (pagerAdapter.owner.currentPageView != null) {
			// The selection is emptied only when the button shows one fixed label. The pages are
			// redrawn in every case, as long as a page is in front.
			if (button.getText().toString().equalsIgnoreCase("\u53d6\u6d88")) {
				selectedBooks = new ArrayList();
			}
			refreshPages();
		}
	}

	public final void selectAll(Button button) {
		View view = pagerAdapter.owner.currentPageView;
		if (view != null) {
			int k;
			int l;
			ArrayList arraylist;
			// Any page view that is not a thumbnail view is cast to BooksListView.
			if (view instanceof ThumbBookcaseView)
				arraylist = ((ThumbBookcaseView)view).displayList;
			else
				arraylist = ((BooksListView)view).books;
			// With one fixed label, every book on the front page is selected (a page of 3 books
			// gives a selection of 3) and the button switches to the other label. With any other
			// label, the selection is cleared and the first label is restored.
			if (button.getText().toString().equalsIgnoreCase("\u5168\u9009")) {
				selectedBooks = new ArrayList();
				k = arraylist.size();
				l = 0;
				do {
					if (l >= k)
						break;
					BookItem2 bookitem2 = (BookItem2)arraylist.get(l);
					selectedBooks.add(bookitem2);
					l++;
				} while (true);
				button.setText("\u53d6\u6d88");
			} else {
				selectedBooks = new ArrayList();
				button.setText("\u5168\u9009");
			}
			refreshPages();
			return;
		}
	}

	public final void downloadSelectedBooks() {
		boolean flag = false;
		if (selectedBooks.size() > 0) {
			// A first pass checks every book before any intent is sent, so if one book's source is
			// not "qd" the whole batch stops with a message.
			for (int i = 0; i < selectedBooks.size(); i++)
				if (!((BookItem2)selectedBooks.get(i)).source.equalsIgnoreCase("qd")) {
					showMessageDialog("\u672c\u5730\u4e66\u4e0d\u80fd\u66f4\u65b0\u4e0b\u8f7d");
					return;
				}

			// Each selected book gets its own download intent, the same as a single download from
			// startDownload.
			for (int j = 0; j < selectedBooks.size(); j++) {
				BookItem2 bookitem2 = (BookItem2)selectedBooks.get(j);
				if (bookitem2 != null)
					if (!"qd".equalsIgnoreCase(bookitem2.source)) {
						activity.addToBookshelf(bookitem2.bookId, bookitem2.bookName, bookitem2.author, true, "booksviewactivity", bookitem2.extra);
						flag = true;
					} else {
						Intent intent = new Intent("com.jaltelio.QDReader.ACTION_DOWNLOAD_BOOK");
						intent.setClass(activity, DownloadService.class);
						intent.putExtra("QDBookId", bookitem2.bookId);
						intent.putExtra("BookName", bookitem2.bookName);
						intent.putExtra("QDUserId", bookitem2.userId);
						intent.putExtra("IsDownloadBook", 1);
						activity.startService(intent);
					}
			}

			// refreshBookList runs only when some book was added to the shelf.
			if (flag)
				activity.refreshBookList();
			activity.toast.show(activity, "\u5f00\u59cb\u6279\u91cf\u66f4\u65b0", 0);
			scheduleRefresh();
			// The delayed refresh is queued before the view switches back to the shelf.
			activity.showBookshelfView();
		} else {
			showMessageDialog(getResources().getString(R.string.qingxuanzeninyaogengxindeshuji));
		}
	}

	public final void showReminderDialog() {
		if (selectedBooks.size() > 0) {
			// Every selected book must have source "qd", otherwise nothing is shown but a message.
			for (int i = 0; i < selectedBooks.size(); i++)
				if (!((BookItem2)selectedBooks.get(i)).source.equalsIgnoreCase("qd")) {
					showMessageDialog("\u672c\u5730\u4e66\u4e0d\u80fd\u66f4\u65b0\u63d0\u9192");
					return;
				}

			// The listener gets only this page, so it works from the current selectedBooks when an
			// item is chosen.
			android.content.DialogInterface.OnClickListener onclicklistener = new ReminderItemListener(this);
			if (!activity.isFinishing()) {
				CharSequence acharsequence[] = { "\u8bbe\u7f6e\u66f4\u65b0\u63d0\u9192", "\u53d6\u6d88\u66f4\u65b0\u63d0\u9192" };
				android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity.getParent());
				builder.setTitle("\u66f4\u65b0\u63d0\u9192");
				builder.setItems(acharsequence, onclicklistener);
				builder.show();
			}
		} else {
			showMessageDialog("\u8bf7\u9009\u62e9\u60a8\u8981\u64cd\u4f5c\u7684\u4e66\u7c4d");
		}
	}

	public final void moveSelectedToCategory() {
		if (selectedBooks != null && selectedBooks.size() > 0) {
			for (int i = 0; i < selectedBooks.size(); i++) {
				// This is the opposite rule to the download and reminder actions: any book with
				// source "qd" blocks the move.
				if (((BookItem2) selectedBooks.get(i)).source.equalsIgnoreCase("qd")) {
					showMessageDialog("\u5728\u7ebf\u56fe\u4e66\u4e0d\u80fd\u79fb\u52a8\u5206\u7c7b");
					return;
				}
			}

			final ArrayList categories = activity.getDataAccess().getCategories();
			// A null category list returns without a message, and an empty list shows a short
			// toast (duration 0 is Toast.LENGTH_SHORT).
			if (categories == null)
				return;
			if (categories != null && categories.size() == 0)
				Toast.makeText(activity,"\u60a8\u6682\u65f6\u8fd8\u6ca1\u6709\u672c\u5730\u4e66\u67b6,\u8bf7\u5148\u521b\u5efa\u672c\u5730\u4e66\u67b6", 0).show();
			else {
				String as[] = new String[categories.size()];
				for (int j = 0; j < categories.size(); j++)
					as[j] = ((BookItem) categories.get(j)).name;

				android.content.DialogInterface.OnClickListener onclicklistener = new CategoryPickListener(this, categories);
				if (!activity.isFinishing())
					(new android.app.AlertDialog.Builder(activity.getParent())).setTitle("\u8bf7\u9009\u62e9\u5206\u7c7b").setIcon(0x1080027).setSingleChoiceItems(as, selectedBooks.size(), onclicklistener).setNegativeButton("\u53d6\u6d88", null).show();
			}
		} else {
			showMessageDialog(getResources().getString(R.string.qingxuanzeninyaoyidongdeshuji));
		}
	}

	public final void shareSelectedBooks() {
		// From 1 to 5 books can be shared. Zero books or more than five books each show their own
		// message.
		if (selectedBooks.size() <= 0) {
			showMessageDialog(getResources().getString(R.string.qingxuanzeyaofenxiangdeshuji));
		} else if (selectedBooks.size() > 5) {
			showMessageDialog(getResources().getString(R.string.qingxuanzeyaofenxiangdeshujimax));
		} else {
			if (activity.isFinishing())
				return;
			StringBuffer stringbuffer = new StringBuffer();
			for (int i = 0; i < selectedBooks.size(); i++) {
				int j = ((BookItem2) selectedBooks.get(i)).bookId;
				String s = (new StringBuilder("qdbookid-->>")).append(j).toString();
				// Only positive ids are joined, and the comma is left off after the last book. Ids
				// 12 and 34 give "12,34". If every id is 0 or less, the text stays empty and the
				// message below is shown.
				if (j > 0) {
					if (i == -1 + selectedBooks.size())
						stringbuffer.append(j);
					else {
						stringbuffer.append(j);
						stringbuffer.append(",");
					}
				}
			}

			selectedBookIds = stringbuffer.toString();
			String s1 = (new StringBuilder("selectedbookids-->>")).append(selectedBookIds).toString();
			if (selectedBookIds != null && selectedBookIds.length() == 0) {
				showMessageDialog("\u8bf7\u9009\u62e9\u8981\u5206\u4eab\u7684\u4e66\u7c4d,\u6ce8\u610f:\u672c\u5730\u4e66\u4e0d\u5305\u542b\u5728\u5185.");
				return;
			}
			// A single ShareHelper is created on first use and then reused for later shares.
			if (shareHelper == null)
				shareHelper = new ShareHelper(activity);
			activity.setShareCallback(new ShareCallback(this));
			return;
		}
	}

	public final void batchDelete() {
		if (selectedBooks.size() <= 0) {
			showMessageDialog(getResources().getString(R.string.qingxuanzeyaoshanchudeshuji));
		} else {
			if (activity.isFinishing())
				return;
			LinearLayout linearlayout = new LinearLayout(activity);
			linearlayout.setOrientation(LinearLayout.VERTICAL);
			linearlayout.setPadding(10, 10, 10, 10);
			TextView textview = new TextView(activity);
			textview.setText((new StringBuilder("\u662f\u5426\u5220\u9664\u9009\u4e2d\u7684")).append(selectedBooks.size()).append("\u672c\u4e66").toString());
			textview.setTextSize(18F);
			linearlayout.addView(textview);
			final CheckBox deleteCheckBox = new CheckBox(activity);
			// When sourceType is 0 the check box is added but hidden. For other types it is shown,
			// so the user can choose to delete the local files as well.
			if (sourceType == 0) {
				deleteCheckBox.setText("\u540c\u65f6\u4ece\u7f51\u7ad9\u4e66\u67b6\u4e2d\u5220\u9664");
				deleteCheckBox.setVisibility(View.GONE);
			} else {
				deleteCheckBox.setText("\u540c\u65f6\u5220\u9664\u672c\u5730\u6587\u4ef6");
			}
			linearlayout.addView(deleteCheckBox);
			android.content.DialogInterface.OnClickListener onclicklistener = new BatchDeleteListener(this, deleteCheckBox);
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity.getParent());
			builder.setTitle("\u5220\u9664\u4e66\u7c4d");
			builder.setIcon(0x1080027);
			builder.setView(linearlayout);
			builder.setPositiveButton("\u786e\u8ba4", onclicklistener);
			builder.setNegativeButton("\u53d6\u6d88", null);
			builder.show();
		}
	}

	/**
	 * Every dialog here is built on the parent activity, and none is shown once the hosting
	 * activity is finishing.
	 */
	private void showMessageDialog(String s) {
		if (activity.isFinishing())
			return;

		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity.getParent());
		builder.setTitle("\u63d0\u793a").setIcon(0x1080027).setMessage(s).setPositiveButton("\u786e\u8ba4", null).show();
	}

	public final void refreshFromUrl(String s) {
		// A null or empty argument posts message 15 with arg1 1 to refreshHandler on the calling
		// thread. Any other text is handed to AsyncMessageTask on a new thread.
		if (s == null || s.length() <= 0) {
			Message message1 = new Message();
			message1.what = 15;
			message1.arg1 = 1;
			refreshHandler.sendMessage(message1);
			return;
		}
		(new Thread(new AsyncMessageTask(this, s))).start();
	}
}
