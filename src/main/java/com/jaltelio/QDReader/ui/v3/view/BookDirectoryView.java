/*
 * Builds and runs the chapter-directory panel of a TextReadActivity. The panel has a book brief, a
 * grouped chapter list with a "load more" footer, and buttons for sort order, edit mode,
 * re-download and list refresh. The package's listener, adapter, task and handler classes read
 * this view's fields and call back into showDirectory, loadMore and the edit-mode methods.
 * showDirectory re-reads the activity's chapterList, fills volume data on first use and notifies
 * the adapter. The sort order is kept in the "IsDirectoryDesc" setting.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.model.ChapterItem;
import com.jaltelio.QDReader.model.ChapterGroup;
import com.jaltelio.QDReader.model.SettingItem;
import com.jaltelio.QDReader.support.DateUtil;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.jaltelio.QDReader.ui.view.GroupListView;
import com.jaltelio.QDReader_C151460.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 显示小说的目录list
 */
public final class BookDirectoryView extends LinearLayout {

BookDirectoryAdapter adapter; //书目录适配器
public GroupListView directoryList; //章节目录列表
/**
 * Loaded once, on the first showDirectory call with a book. If the store has no volumes, it falls
 * back to one "正文" group with an empty volume code.
 */
ArrayList volumeList;
/**
 * Volumes with chapters but no VIP chapter, plus a trailing "免费分册" entry. It is computed once and
 * is not recomputed when chapterList changes later.
 */
ArrayList freeVolumes;
/**
 * Set only while isDescending is true. It holds a reversed shallow clone, so it shares ChapterItem
 * objects with chapterList.
 */
ArrayList reversedChapters; //翻转后的章节目录
/**
 * Chapters picked in edit mode and handed to the downloader on re-download. It is replaced by a
 * new empty list on each enter or exit of edit mode.
 */
ArrayList chapterItems;
public TextView emptyView;
/**
 * Holds the last thread started by refreshDirectory or loadMore. A newer start overwrites the
 * reference.
 */
Thread loadThread;
boolean isRefreshing = false;
ProgressDialog progressDialog;
/**
 * These spans are built once in the constructor, and their images are resolved through
 * DirectoryImageGetter.
 */
Spanned completeIcon;
Spanned leasingText;
Spanned expiredText;
Spanned downloadIcon;
Spanned buyDownloadIcon;
public boolean isDescending;
/**
 * An index in ascending chapter order. A descending display converts it with reverseIndex.
 */
public int currentPosition;
View headerView;
RelativeLayout bookBriefLayout;
LinearLayout footerView;
private GestureDetector gestureDetector;
boolean isEditMode = false;
TextReadActivity activity;
LayoutInflater inflater;
/**
 * A no-argument Handler binds to the looper of the thread that constructs this view.
 */
Handler handler = new BookDirectoryHandler(this);
TextView sortButton; //排序按钮
TextView editButton; //编辑按钮
LinearLayout bottomPanel;
TextView redownloadButton; //重新下载
TextView rechapterButton; //刷新章节列表
TextView lastSyncTimeView;

ImageView coverImage;
TextView bookNameView;
TextView bookStyleView;
TextView authorView;

public BookDirectoryView(Context context) {
	super(context);
	this.setClickable(true);
	activity = (TextReadActivity) context;
	inflater = LayoutInflater.from(activity);
	// With no setting, isDescending stays false. Any value other than "1" (case-insensitive) also
	// means ascending.
	SettingItem settingItem = activity.getDataAccess().getSettingItem("IsDirectoryDesc");
	if(settingItem != null)
		isDescending = settingItem.value.equalsIgnoreCase("1");
	LinearLayout contentView = (LinearLayout) inflater.inflate(R.layout.v3_bookdirectory_qd, null);
	this.addView(contentView,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
	directoryList = (GroupListView) contentView.findViewById(R.id.bookdirectorylist);
	emptyView = (TextView) contentView.findViewById(R.id.txtEmpty);
	headerView = (RelativeLayout)inflater.inflate(R.layout.directory_header_layout, null);
	directoryList.addHeaderView(headerView);
	directoryList.setGroupHeaderView(LayoutInflater.from(activity).inflate(R.layout.v3_bookdirectory_qd_group, directoryList, false));
	sortButton = (TextView) contentView.findViewById(R.id.v3_directory_qd_reserve);
	editButton = (TextView) contentView.findViewById(R.id.v3_directory_qd_edit);
	bottomPanel = (LinearLayout) contentView.findViewById(R.id.v3_directory_qd_bottom);
	redownloadButton = (TextView) contentView.findViewById(R.id.v3_directory_qd_redownload);
	rechapterButton = (TextView) contentView.findViewById(R.id.v3_directory_qd_rechapterlist);
	lastSyncTimeView = (TextView) contentView.findViewById(R.id.v3_directory_qd_lastsynctime);
	bookBriefLayout = (RelativeLayout) this.findViewById(R.id.book_brief);
	coverImage = (ImageView) this.findViewById(R.id.book_cover);
	bookNameView = (TextView) this.findViewById(R.id.book_name);
	bookStyleView = (TextView) this.findViewById(R.id.book_style);
	authorView = (TextView) this.findViewById(R.id.book_author);
	if(activity.bookItem != null) {
		if(activity.bookItem.coverPath != null && activity.bookItem.coverPath.length()>0)
			coverImage.setImageBitmap(activity.loadBitmap(activity.bookItem.coverPath));
		else
			coverImage.setImageResource(R.drawable.defaultcover2);
		bookNameView.setText(activity.bookItem.bookName);
		// A status of "1" is blanked in the shared book item itself, not only in the view.
		if(activity.bookItem.bookStatus != null && activity.bookItem.bookStatus.equals("1"))
			activity.bookItem.bookStatus = "";
		bookStyleView.setText(activity.bookItem.bookStatus);
		authorView.setText(activity.bookItem.author + "   著");
	}
	OnClickListener directoryListener = new DirectoryClickListener(this);
	// The button names the order a tap switches to, so it reads "正序" while the list is descending.
	if (isDescending) {
		sortButton.setText("正序");
	} else {
		sortButton.setText("倒序");
	}
	editButton.setOnClickListener(directoryListener);
	sortButton.setOnClickListener(directoryListener);
	redownloadButton.setOnClickListener(directoryListener);
	rechapterButton.setOnClickListener(directoryListener);
	bookBriefLayout.setOnClickListener(directoryListener);
	footerView = (LinearLayout) (LayoutInflater.from(activity)).inflate(R.layout.v3_bookdirectory_qd_footer,null);
	footerView.setOnClickListener(new DirectoryFooterListener(this));
	directoryList.addFooterView(footerView);
	gestureDetector = new GestureDetector(new BookItemGestureListener(this));
	Html.ImageGetter imageGetter = new DirectoryImageGetter(this);
	completeIcon = Html.fromHtml("<img src='complete'>", imageGetter, null);
	leasingText = Html.fromHtml("<font color='green'>租期中</font>", imageGetter, null);
	expiredText = Html.fromHtml("<font color='red'>已过期</font>", imageGetter, null);
	downloadIcon = Html.fromHtml("<img src='download'>", imageGetter, null);
	buyDownloadIcon = Html.fromHtml("<img src='buy'>&nbsp;&nbsp;<img src='download'>", imageGetter, null);
}

@Override
public final boolean dispatchTouchEvent(MotionEvent ev) {
	// The event is changed to ACTION_CANCEL before being passed on, so children such as list rows
	// don't also act on a recognized gesture.
	if (gestureDetector.onTouchEvent(ev)) {
	      //手势被识别时取消该事件
	      ev.setAction(MotionEvent.ACTION_CANCEL);
	}
	return super.dispatchTouchEvent(ev);
}

public final void refreshDirectory() {
	if (activity.isFinishing()) {
		return;
	}
	// The dialog is indeterminate and cancelable. BookDirectoryHandler dismisses it on message
	// code 5.
	progressDialog = ProgressDialog.show(activity, null, "正在刷新目录，请稍候...\n" + activity.getDailyQuote() , true, true);
	loadThread = new Thread(new RefreshDirectoryTask(this));
	loadThread.start();
}

//下载更多章节列表
public final void loadMore() {
	// The footer shows a loading state here. Code 5 in the handler hides the spinner, restores
	// "查看更多" and removes the footer from the list.
	if(footerView != null) {
		((View)footerView.findViewById(R.id.current_loading)).setVisibility(View.VISIBLE);
		((TextView)footerView.findViewById(R.id.current_action)).setText("加载中");
		loadThread = new Thread(new LoadMoreTask(this));
		loadThread.start();
	}
}

/**
 * 显示目录
 * @param position 当前章节所在位置
 */
public final void showDirectory(int position) {
	currentPosition = position;
	//显示时根据设定来翻转章节
	if (isDescending) {
		reversedChapters = (ArrayList) activity.chapterList.clone();
		Collections.reverse(reversedChapters);
	}
	if (activity.bookItem != null) {
		// Volumes and free volumes are only looked up when a book is present. Without one, both
		// can stay null for the adapter.
		if(volumeList == null) {
			volumeList = activity.bookDataAccess.getVolumes();
			if(volumeList == null || volumeList.size() == 0) {
				ChapterGroup chapterGroup = new ChapterGroup();
				chapterGroup.volumeCode = "";
				chapterGroup.volumeName = "正文";
				volumeList = new ArrayList();
				volumeList.add(chapterGroup);
			}
		}
		if(freeVolumes == null) {
			freeVolumes = freeVolumesOf(volumeList);
			if(freeVolumes == null) {
				freeVolumes = new ArrayList();
			}
			// A "免费分册" entry with volume code 0 is always appended. That is why hasFreeVolumes needs
			// more than one entry.
			ChapterGroup item = new ChapterGroup();
			item.volumeCode = "0";
			item.volumeName = "免费分册";
			freeVolumes.add(item);
		}
	}
	if(adapter == null) {
		adapter = new BookDirectoryAdapter(this);
		adapter.showFreeHeader = true;
		directoryList.setAdapter(adapter);
		directoryList.setOnItemClickListener(new DirectoryItemClickListener(this));
	}
	// The empty text is shown for a null or empty chapter list. The adapter is still notified
	// below.
	if(activity.chapterList == null || activity.chapterList.size() <= 0) {
		emptyView.setVisibility(View.VISIBLE);
		emptyView.setText("暂无目录");
	} else {
		emptyView.setVisibility(View.GONE);
	}
	if(adapter != null) {
		adapter.notifyDataSetChanged();
	}
	if(isDescending) {
		// The selection lands three rows before the current chapter, clamped at 0. For example,
		// with 50 chapters in descending order and currentPosition 10, reverseIndex gives 39 and
		// row 36 is selected.
		int selectionIndex = reverseIndex(currentPosition) - 3; //通过这里来控制滚动时的位置
		if(selectionIndex < 0)
			selectionIndex = 0;
		directoryList.setSelection(selectionIndex);
	} else {
		int selectionIndex = currentPosition - 3;
		if(selectionIndex < 0)
			selectionIndex = 0;
		directoryList.setSelection(selectionIndex);
	}
	if(lastSyncTimeView != null) {
		// A lastSyncTime of zero or less is treated as never synced and clears the text.
		if(activity.lastSyncTime <= 0) {
			lastSyncTimeView.setText("");
		} else {
			lastSyncTimeView.setText("上次同步时间:" + DateUtil.formatDateTime(activity.lastSyncTime));
		}
	}
}

private int reverseIndex(int index) {
	// Maps positions between the two orders and is its own inverse. With 50 chapters, 0 maps to 49
	// and 10 maps to 39.
	return activity.chapterList.size() - index - 1;
}

/**
 * Gives the package's helper classes access to the private reverseIndex.
 */
static int reverseIndexOf(BookDirectoryView bookDirectoryView, int index) {
	return bookDirectoryView.reverseIndex(index);
}

/**
 * Searches the edit-mode selection in order and returns the first position whose chapterId
 * matches, or -1. It reads chapterItems without a null check, so edit mode must have been entered
 * or left at least once.
 */
static int findChapterIndex(BookDirectoryView bookDirectoryView, int chapterId) {
	for(int i = 0; i < bookDirectoryView.chapterItems.size(); i++) {
		ChapterItem item = (ChapterItem) bookDirectoryView.chapterItems.get(i); //获得某个被选中的章节
		if (item.chapterId == chapterId) {
			return i;
		}
	}
	return -1;
}

/**
 * 进入编辑状态
 */
public final void enterEditMode() {
	// This dereferences adapter directly, unlike exitEditMode, so showDirectory must have created
	// the adapter first.
	if (adapter.readOnly) {
		return;
	}
	if (!isEditMode) {
		isEditMode = true;
		editButton.setText("完成");
		View buttonPanel = (View)findViewById(R.id.v3_directory_qd_bottom_button_panel);
		if (buttonPanel != null)
			buttonPanel.setVisibility(View.VISIBLE);
		lastSyncTimeView.setVisibility(View.GONE);
	} 
	// The selection is cleared on every call, even when already in edit mode.
	chapterItems = new ArrayList();
	if (adapter != null) {
		adapter.notifyDataSetChanged();
	}
}

/**
 * 退出编辑模式
 */
public final void exitEditMode() {
	if(adapter == null || adapter.readOnly)
		return;
	if(isEditMode) {
		isEditMode = false;
		editButton.setText("编辑");
		View buttonPanel = (View)findViewById(R.id.v3_directory_qd_bottom_button_panel);
		if (buttonPanel != null)
			buttonPanel.setVisibility(View.GONE);
		lastSyncTimeView.setVisibility(View.VISIBLE);
	}
	chapterItems = new ArrayList();
	if(adapter != null) {
		adapter.notifyDataSetChanged();
	}
}

/**
 * The volumes none of whose chapters is VIP.
 */
private ArrayList freeVolumesOf(ArrayList volumes) {
	// A volume counts as free when at least one chapter matches its volumeCode and none of those
	// chapters has isVip == 1. Volumes with no chapters are left out. Every chapter is scanned
	// once per volume.
	ArrayList free = new ArrayList();
	for (int i = 0; volumes != null && i < volumes.size(); i++) {
		ChapterGroup volume = (ChapterGroup) volumes.get(i);
		boolean hasChapter = false;
		boolean hasVip = false;
		for (int j = 0; activity.chapterList != null && j < activity.chapterList.size(); j++) {
			ChapterItem chapter = (ChapterItem) activity.chapterList.get(j);
			if (volume.volumeCode.equals(chapter.volumeCode)) {
				hasChapter = true;
				hasVip |= chapter.isVip == 1;
			}
		}
		if (hasChapter && !hasVip)
			free.add(volume);
	}
	return free;
}

/**
 * 是否有免费分卷
 */
public final boolean hasFreeVolumes() {
	// This is false while freeVolumes is still null, before showDirectory has run with a book.
	if (freeVolumes != null && freeVolumes.size() > 1)
		return true;
	else
		return false;
}

public final static boolean isAvailable(){
	return true;
}

/**
 * 打开书籍的详细信息
 */
public final void openBookDetail(int bookId) {
	Intent intent = new Intent();
	// The book id goes in the "QDBookId" extra, with type 999, to ShowBookActivity.
	intent.putExtra("QDBookId", bookId);
	intent.putExtra("type", 999);
	intent.setClass(activity, ShowBookActivity.class);
	activity.startActivity(intent);
}

}
