/*
 * Declares the reader page's contract as abstract methods only. It covers lifecycle and menu
 * callbacks, page turning and chapter navigation, display settings, downloads, text-to-speech, and
 * getters for the renderer, controller, config and current chapter. The class adds nothing beyond
 * constructing a RelativeLayout, so every rule and all state belong to the concrete subclass. Any
 * method added here must be implemented there.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.Context;
import android.content.Intent;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.widget.RelativeLayout;

import com.jaltelio.QDReader.model.ChapterItem;
import com.jaltelio.QDReader.pagination.BasePageRenderer;
import com.jaltelio.QDReader.ui.PageViewController;
import com.jaltelio.QDReader.util.BookConfig;

/**
 * The reader page as the activity, the menu and the renderers see it.
 */
public abstract class ReaderPageViewBase extends RelativeLayout {
	public ReaderPageViewBase(Context context) {
		super(context);
	}

	/**
	 * These follow Activity lifecycle names, but nothing here enforces an order between them.
	 */
	public abstract void onResume();
	public abstract void onPause();
	public abstract void onStop();
	public abstract void onClose();
	public abstract void onMenuDismiss();
	public abstract void showPraiseHelp();
	public abstract void showPraisePopup();
	public abstract void onPageSwitchChanged(int mode);
	public abstract void onAutoScrollSpeedClick();
	public abstract void onAddBookmark();
	public abstract void onChapterSelected(int chapterIndex);
	public abstract void onNextChapterRequested();
	public abstract void onNextPageRequested();
	public abstract void onPrevPageRequested();
	public abstract void onPageFontChanged(int chapterIndex, int starPos, int endPos);
	public abstract void jumpToPercent(float percent);
	public abstract void onPageFinishedInit();
	public abstract void onFinishFlip();
	public abstract void onBackPressed();
	public abstract boolean onMenuRequested();
	public abstract void onTimerTick();
	public abstract int getCurrentChapterValue();
	public abstract void onLineHeightChanged(boolean inc);
	public abstract void onFontSizeStep(boolean inc);
	public abstract void onBrightnessChanged(int level);
	public abstract void onBackImageChanged(int value);
	public abstract void onNightModeToggled();
	public abstract String[] getChapterNames();
	public abstract void onDestroyView();
	/**
	 * Takes the arguments of Activity.onActivityResult, so a host can pass its result through
	 * unchanged.
	 */
	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
	public abstract void onChapterListChanged(Intent dataBundle);
	public abstract void onFontColorDialog(boolean bFontColor);
	public abstract void onPickImage();
	public abstract void onChapterClick(int which, ChapterItem item);
	public abstract void onMoreClicked();
	public abstract void onOrientationToggle();
	public abstract void onDownloadBookmarkToggle(boolean isAutoDownload);
	public abstract void onUploadBookmarkClick();
	public abstract void onFullScreenToggle();
	public abstract void onFullScreenChanged();
	public abstract void onTtsStart();
	public abstract void onTtsStop();
	public abstract void onDownloadResult(int downloadResult);
	public abstract void onResetSettings();
	public abstract void onChapterBuyRequested(ChapterItem item);
	public abstract void onChapterDownloaded(ChapterItem chapter, boolean downloadResult);
	/**
	 * Receives android.gesture's overlay view and a gesture library together in one call.
	 */
	public abstract void onGestureOverlayReady(GestureOverlayView ol, GestureLibrary lib);
	public abstract boolean isScrollMode();
	public abstract void onNextPageScroll();
	public abstract int getContentHeight();
	public abstract int getNightMode();
	public abstract void onDownloadDone();
	public abstract int getFullScreen();
	public abstract int getTopOffset();
	public abstract int getPageSwitchValue();
	public abstract int getBrightnessValue();
	public abstract void setSystemBrightness(int value);
	public abstract int getSystemBrightness();
	/**
	 * These getters expose collaborators to the menu and renderers; whether they may return null
	 * is left to the subclass.
	 */
	public abstract BasePageRenderer getPageRenderer();
	public abstract PageViewController getReadController();
	public abstract BookConfig getBookConfig();
	public abstract ChapterItem getCurrentChapter();
	public abstract void dismissLoadingDialog();
	public abstract void onExitRequested();
}
