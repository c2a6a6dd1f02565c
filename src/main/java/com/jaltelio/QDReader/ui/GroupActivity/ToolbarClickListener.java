/*
 * One click handler shared by the toolbar, the left drawer, the more-menu items and a guide popup.
 * It dispatches on the clicked view's id and calls the matching activity method. Menu items are
 * tracked with pageTag first, and clicks on any other id do nothing.
 */
package com.jaltelio.QDReader.ui.GroupActivity;

import android.app.AlertDialog;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.support.ActionTracker;
import com.jaltelio.QDReader.ui.MainGroupActivity;
import com.jaltelio.QDReader_C151460.R;
import com.qihoo360.union.sdk.UnionManager;

final class ToolbarClickListener implements View.OnClickListener {
	final BooksViewActivity activity;

	ToolbarClickListener(BooksViewActivity activity) {
		this.activity = activity;
	}

	/**
	 * Static accessor that RestartConfirmListener uses to reach the activity.
	 */
	static BooksViewActivity getActivity(ToolbarClickListener listener) {
		return listener.activity;
	}
	
	@Override
	public final void onClick(View v) {
		if (v.getId() == R.id.main_top_more) {
			activity.showMoreMenu();
		} else if (v.getId() == R.id.main_top_search) {
			// The search button toggles: if getPaused() is true it hides search and the keyboard,
			// otherwise it opens the search view.
			if (activity.booksViewPage.getPaused()) {
				activity.hideSearchAndKeyboard();
			} else {
				activity.showSearchView();
			}
		} else if (v.getId() == R.id.main_top_textview) {
			Rect rect = new Rect();
			activity.getParent().getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(rect);
			String statusBarHeightText = "左边的时候捞到的通知栏高度:" + rect.top;
			// The title text toggles the sliding pane between open and closed.
			if (activity.slidingPaneLayout.isOpen()) {
				activity.slidingPaneLayout.closePane();
			} else {
				activity.slidingPaneLayout.openPane();
			}
		} else if (v.getId() == R.id.left_drawer_img
				|| v.getId() == R.id.left_drawer_nickname) {
			// Avatar or nickname closes the pane and switches the host MainGroupActivity to tab 3;
			// under any other host the click does nothing.
			if (activity.getParent() != null
					&& activity.getParent() instanceof MainGroupActivity) {
				if (activity.slidingPaneLayout.isOpen()) {
					activity.slidingPaneLayout.closePane();
				}
				((MainGroupActivity) activity.getParent()).selectTab(3);
			}
		} else if (v.getId() == R.id.booksview_activity_more_swtich) {
			ActionTracker.trackEvent(activity.pageTag);
			activity.toggleListType();
		} else if (v.getId() == R.id.booksview_activity_more_sync) {
			ActionTracker.trackEvent(activity.pageTag);
			// This user's stored last-sync time is set to "0" before syncShelf runs.
			activity.getDataAccess().setUserSetting(
					activity.app.getUid(), "UserExtraLastSyncTime",
					"0");
			activity.syncShelf();
		} else if (v.getId() == R.id.booksview_activity_more_batch) {
			ActionTracker.trackEvent(activity.pageTag);
			// Batch and share both reuse the tab view: tabState is 0 here and 1 for share, and
			// updateTabVisibility applies it.
			activity.tabState = 0;
			activity.updateTabVisibility();
		} else if (v.getId() == R.id.booksview_activity_more_sort) {
			ActionTracker.trackEvent(activity.pageTag);
			activity.showSortDialog();
		}else if (v.getId() == R.id.booksview_activity_more_360union) {
			ActionTracker.trackEvent(activity.pageTag);
			// A SecurityException from starting the app list is only logged, so the click fails
			// quietly.
			try
			{
				UnionManager.startAppList();
			}
			catch(SecurityException e)
			{
				Log.d("QDReader", "e :"+ e);
				e.printStackTrace();
			}
			
		} else if (v.getId() == R.id.booksview_activity_more_sharemybookstore) {
			ActionTracker.trackEvent(activity.pageTag);
			activity.tabState = 1;
			activity.updateTabVisibility();
		} else if (v.getId() == R.id.booksview_activity_more_switchnewbookstore) {
			// The current SettingNewShelf value (default "0") goes to RestartConfirmListener,
			// which on confirm stores the opposite value and exits the process.
			final String setting = SettingAccess.getSetting(
					activity.getDataAccess(), "SettingNewShelf", "0");
			// No dialog is built while the activity is finishing, because showing one then would
			// fail.
			if (!activity.isFinishing()) {
				new AlertDialog.Builder(activity)
						.setTitle(
								activity.getResources().getString(R.string.tishi))
						.setIcon(android.R.drawable.ic_dialog_info)
						.setMessage(
								activity.getResources().getString(
										R.string.restartSoft))
						.setPositiveButton("确认",
								new RestartConfirmListener(this, setting)).show();
			}
		} else if (v.getId() == R.id.main_top_cancel) {
			// Cancel returns to the bookshelf view and hides search and the keyboard.
			activity.showBookshelfView();
			activity.hideSearchAndKeyboard();
		} else if (v.getId() == R.id.booksview_activity_search_close) {
			// The close button only clears the typed search text.
			activity.searchEditText.setText("");
		} else if (v.getId() == R.id.bookstore_popupwindow_click_btn) {
			// The guide popup button dismisses the first bookstore guide, then toggles the pane as
			// the title does.
			activity.dismissBookStoreGuide1();
			if (activity.slidingPaneLayout.isOpen()) {
				activity.slidingPaneLayout.closePane();
			} else {
				activity.slidingPaneLayout.openPane();
			}
		}
	}
}
