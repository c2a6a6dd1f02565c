/*
 * Shows a book's table of contents and its bookmarks in one ListView, swapping the adapter, item
 * click listener and context menu listener when a title tab is tapped. For txt books whose
 * chapters are not yet split (loadState 0), showDirectory starts ChapterLoaderTask on a new
 * thread. ChapterSplitMessenger then forwards each chapter found to ProgressHandler on the view's
 * thread, which appends it to chapterNames and finally rebuilds the list from storage. Bookmark
 * deletion goes from the context menu to a confirmation dialog to a listener that deletes and
 * calls showBookmarks again. A leftward fling over the view turns the reader to the next page.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import com.jaltelio.QDReader.core.pagination.ChapterSplitListener;
import com.jaltelio.QDReader.model.Bookmark;
import com.jaltelio.QDReader.model.ChapterItem2;
import com.jaltelio.QDReader.support.DialogUtil;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.jaltelio.QDReader_C151460.R;

import java.util.ArrayList;
import java.util.List;

/***********
 * 章节目录+书签列表控件
 */
public final class BookDirectoryView2 extends LinearLayout
{
	/**
	 * Created in the constructor with no looper argument, so it is bound to the constructing
	 * thread and loader messages are handled there.
	 */
	Handler handler; //线程消息传递
	ProgressDialog progressDialog; //进度条
	/**
	 * Replaced by a new list when a split starts or the list is reloaded; ProgressHandler appends
	 * to it while a split runs.
	 */
	List chapterNames;//章节名列表
	ArrayList chapterItems;/*章节信息*/
	Thread loaderThread; //章节加载线程
	String bookName; /*书名*/
	LayoutInflater inflater; /*UI化布局管理器*/
	public TextView emptyView; //章节列表为空时显示
	public ListView listView; //章节列表
	BookDirectoryArrayAdapter bookmarkAdapter; //书签适配器
	TextView dirTab, bookmarkTab;	/*Tab名*/
	ChapterSplitListener callback; /*进度传递回调*/
	TextReadActivity activity; /*阅读Activity*/
	BookDirectoryBaseAdapter adapter; /*章节列表适配器*/
	public boolean isTxt;/*是否为txt格式*/
	/**
	 * Chapter to scroll near when the directory is shown. It is kept so tab switches and the end
	 * of a split can reuse it.
	 */
	public int chapterIndex;	private GestureDetector gestureDetector;
	
	
	/**
	 * The context is cast directly, so it must be a TextReadActivity. isTxt is decided once here
	 * from the book's source, ignoring case.
	 */
	public BookDirectoryView2(Context context, List list)
	{
		super(context);
		handler = new ProgressHandler(this);
		callback = new ChapterSplitMessenger(this);
		activity = (TextReadActivity)context;
		chapterNames = list;
		setClickable(true);
		inflater = LayoutInflater.from(activity);
		LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.v3_bookdirectory, null);
		addView(layout, -1, -1);
		listView = (ListView)layout.findViewById(R.id.bookdirectorylist);
		emptyView = (TextView)layout.findViewById(R.id.txtEmpty);
		dirTab = (TextView)layout.findViewById(R.id.v3_bookdirectory_title_dir);
		bookmarkTab = (TextView)layout.findViewById(R.id.v3_bookdirectory_title_bookmark);
		TitleTabClickListener titletabclicklistener = new TitleTabClickListener(this);
		dirTab.setOnClickListener(titletabclicklistener);
		bookmarkTab.setOnClickListener(titletabclicklistener);
		if(activity.bookItem.source.equalsIgnoreCase("txt"))
			isTxt = true;
		SwipeGestureListener swipegesturelistener = new SwipeGestureListener(this);//监听向左滑动手势
		// The detector only sees events passed to it from dispatchTouchEvent below.
		gestureDetector = new GestureDetector(swipegesturelistener);
	}

	@Override
	public final boolean dispatchTouchEvent(MotionEvent motionevent)
	{
		// When the detector consumes the event (a qualifying left fling), the action becomes
		// ACTION_CANCEL (3) before normal dispatch, so the list gets a cancel instead of finishing
		// a tap or scroll.
		if(gestureDetector.onTouchEvent(motionevent))
			motionevent.setAction(3);
		return super.dispatchTouchEvent(motionevent);
	}

	/**
	 * true marks the directory tab as current by disabling it and enabling the bookmark tab; false
	 * does the reverse.
	 */
	private void setTabsEnabled(boolean flag)
	{
		if(flag)
		{
			dirTab.setEnabled(false);
			bookmarkTab.setEnabled(true);
			return;
		} else
		{
			dirTab.setEnabled(true);
			bookmarkTab.setEnabled(false);
			return;
		}
	}
	
	/**
	 * Rebuilds chapterNames in stored order so it stays index-aligned with chapterItems, then
	 * tells the adapter to redraw.
	 */
	private void loadChapterList()
	{
		chapterItems = activity.getDataAccess().getChapterItems(activity.bookId);
		chapterNames = new ArrayList();
		for(int i = 0; i < chapterItems.size(); i++){
			chapterNames.add((((ChapterItem2)chapterItems.get(i)).title));
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 显示目录列表
	 */
	public final void showDirectory(int i)
	{
		setTabsEnabled(true);
		chapterIndex = i;
		bookName = activity.getBookName();
		if(adapter == null)
			adapter = new BookDirectoryBaseAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ChapterItemClickListener(this));
		// Clearing this removes the bookmark context menu that showBookmarks installs.
		listView.setOnCreateContextMenuListener(null);
		if(isTxt)
		{
			// loadState 0 means the txt file has not been split yet; ChapterLoaderTask sets it to
			// 1 when done.
			if(activity.bookItem.loadState == 0)
			{
				// A dialog left over from an earlier call is dismissed before its reference is
				// replaced.
				if(progressDialog != null)
				{
					DialogUtil.dismissDialog(progressDialog);
					progressDialog = null;
				}
				progressDialog = ProgressDialog.show(activity, null, "正在智能断章,请稍候...", true, true);
				// Starts empty so ProgressHandler can append chapters as they are found.
				chapterNames = new ArrayList();
				loaderThread = new Thread(new ChapterLoaderTask(this)); /**开始截章的线程*/
				loaderThread.start();
				
			} else
			{
				loadChapterList();
			}
			
		}
		if(adapter != null)
			adapter.notifyDataSetChanged();
		// The adapter's current count decides whether the list or the empty view is visible.
		// ProgressHandler switches to the list once chapters arrive.
		if(adapter.getCount() > 0)
		{
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else
		{
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		// Puts the current chapter about three rows below the top: chapterIndex 10 selects row 7,
		// and any index below 3 selects row 0.
		int j = 0;
		int k = chapterIndex - 3;
		if(k >= 0)
			j = k;
		listView.setSelection(j);
	}

	/**
	 * Reloads bookmarks from storage and builds a new adapter on every call, so it also serves as
	 * the refresh after deletions.
	 */
	public final void showBookmarks()
	{
		setTabsEnabled(false);
		ArrayList arraylist = activity.getDataAccess().getBookmarks(activity.bookId);
		Bookmark abookmark[] = new Bookmark[arraylist.size()];
		for(int i = 0; i < arraylist.size(); i++)
			abookmark[i] = (Bookmark)arraylist.get(i);

		bookmarkAdapter = new BookDirectoryArrayAdapter(this, activity, abookmark);
		listView.setAdapter(bookmarkAdapter);
		listView.setOnItemClickListener(new BookmarkItemClickListener(this));
		listView.setOnCreateContextMenuListener(new BookmarkContextMenuListener(this));
		// An empty bookmark list sets its own text on the empty view.
		if(bookmarkAdapter.getCount() <= 0)
		{
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setText("\u6682\u65E0\u4E66\u7B7E");
			listView.setVisibility(View.GONE);
		} else
		{
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only groups 3 and 4 open a confirmation dialog, and deletion happens only on confirm.
	 * Returns true for any item.
	 */
	public final boolean onContextItemSelected(MenuItem menuitem)
	{
		if(menuitem.getGroupId() == 3)
		{
			String s = "\u5220\u9664\u5F53\u524D\u4E66\u7B7E";
			String s1 = "\u771F\u7684\u8981\u5220\u9664\u5F53\u524D\u4E66\u7B7E\u5417\uFF1F";
			DeleteBookmarkListener deletebookmarklistener = new DeleteBookmarkListener(this, menuitem);
			showConfirmDialog(s, s1, deletebookmarklistener);
		}
		if(menuitem.getGroupId() == 4)
		{
			String s2 = "\u5220\u9664\u6240\u6709\u4E66\u7B7E";
			String s3 = "\u771F\u7684\u8981\u5220\u9664\u6240\u6709\u4E66\u7B7E\u5417\uFF1F";
			DeleteAllBookmarksListener deleteallbookmarkslistener = new DeleteAllBookmarksListener(this, menuitem);
			showConfirmDialog(s2, s3, deleteallbookmarkslistener);
		}
		return true;
	}

	/**
	 * Skipped while the activity is finishing, so no dialog is shown on a closing window. The
	 * negative button has no listener and just closes the dialog.
	 */
	private void showConfirmDialog(String s, String s1, DialogInterface.OnClickListener onclicklistener)
	{
		if(!activity.isFinishing())
		{
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
			builder.setTitle(s).setIcon(android.R.drawable.ic_dialog_info).setMessage(s1).setPositiveButton("\u786E\u8BA4", onclicklistener).setNegativeButton("\u53D6\u6D88", null).show();
		}
	}

	
}
