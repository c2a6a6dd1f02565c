package com.jaltelio.QDReader.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.pagination.ChapterDialogs;
import com.jaltelio.QDReader.ui.InteractionActivity;
import com.jaltelio.QDReader_C151460.R;

/**
 * Single click handler for the reader menu that dispatches on view id. Ids not listed here are
 * ignored.
 */
final class MenuClickListener implements android.view.View.OnClickListener {
	final ReaderMenuView menuView;

	MenuClickListener(ReaderMenuView readermenuview) {
		super();
		menuView = readermenuview;
	}

	/**
	 * The dialog listeners below receive this listener rather than the menu view, and this
	 * accessor exposes the menu view from it.
	 */
	static ReaderMenuView getMenuView(MenuClickListener listener) {
		return listener.menuView;
	}

	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.readermenu_bookjump:
			// Progress is scaled to a percentage and truncated, e.g. 0.456 becomes 45.
			int iProgress = (int) (menuView.pageRenderer.getProgress() * 100F);
			menuView.pageView.getReadController().showProgress(iProgress);
			break;

		case R.id.readermenu_bookmark:
			menuView.hideMenu();

			// Only ChapterDialogs readers get the upload/download dialog; any other reader adds a
			// bookmark directly.
			if (menuView.pageRenderer instanceof ChapterDialogs) {
				AlertDialog.Builder builder;
				LinearLayout layoutParent = new LinearLayout(menuView.activity);
				TextView txtLabel = new TextView(menuView.activity);
				CheckBox btnCheck = new CheckBox(menuView.activity);

				builder = new AlertDialog.Builder(menuView.activity);
				builder.setTitle("操作书签");
				// 1 is LinearLayout.VERTICAL.
				layoutParent.setOrientation(1);
				layoutParent.setPadding(10, 10, 10, 10);
				txtLabel.setText("请选择操作");
				txtLabel.setTextSize(18);
				layoutParent.addView(txtLabel);
				btnCheck.setText("自动下载网络书签");
				layoutParent.addView(btnCheck);

				// The setting is stored as a string, and a missing setting reads as "0". Any value
				// other than "1", ignoring case, leaves the box unchecked.
				String strSettingValue = SettingAccess.getSetting(menuView.activity.getDataAccess(),
						"SettingAutoDownloadBookMark", "0");

				if (strSettingValue.equalsIgnoreCase("1"))
					btnCheck.setChecked(true);
				else
					btnCheck.setChecked(false);

				// The listener is attached after setChecked so that setting the initial state does
				// not fire it.
				btnCheck.setOnCheckedChangeListener(new CheckedListener(this));

				builder.setView(layoutParent);
				builder.setPositiveButton("上传书签", new ReaderDialogClickListener(this));
				builder.setNeutralButton("下载书签", new ConfirmCancelListener(this));
				builder.setNegativeButton("取消", new DialogDismissListener(this));

				builder.show();
			} else {
				menuView.pageView.onAddBookmark();
			}
			break;
		case R.id.readermenu_pageflip:
			// The menu view and the controller each get the same mode index, 0 to 6 by button.
			// Keep both calls in step when adding a mode.
			ReaderMenuView.refreshPageFlipButtons(menuView, 0);
			menuView.pageView.onPageSwitchChanged(0);
			break;
		case R.id.readermenu_pageflip1:
			ReaderMenuView.refreshPageFlipButtons(menuView, 1);
			menuView.pageView.onPageSwitchChanged(1);
			break;
		case R.id.readermenu_pageflip2:
			ReaderMenuView.refreshPageFlipButtons(menuView, 2);
			menuView.pageView.onPageSwitchChanged(2);
			break;
		case R.id.readermenu_pageflip3:
			ReaderMenuView.refreshPageFlipButtons(menuView, 3);
			menuView.pageView.onPageSwitchChanged(3);
			break;
		case R.id.readermenu_pageflip4:
			ReaderMenuView.refreshPageFlipButtons(menuView, 4);
			menuView.pageView.onPageSwitchChanged(4);
			break;
		case R.id.readermenu_pageflip5:
			ReaderMenuView.refreshPageFlipButtons(menuView, 5);
			menuView.pageView.onPageSwitchChanged(5);
			break;
		case R.id.readermenu_pageflip6:
			ReaderMenuView.refreshPageFlipButtons(menuView, 6);
			menuView.pageView.onPageSwitchChanged(6);
			break;

		case R.id.readermenu_back:
			menuView.pageView.onFinishFlip();
			break;
		case R.id.btnFontsizeDecrease:
			menuView.pageView.onFontSizeStep(false);
			break;
		case R.id.btnFontsizeIncrease:
			menuView.pageView.onFontSizeStep(true);
			break;
		case R.id.btnVerticalSpacingIncrease:
			menuView.pageView.onLineHeightChanged(true);
			break;
		case R.id.btnVerticalSpacingReduce:
			menuView.pageView.onLineHeightChanged(false);
			break;
		case R.id.stylebg1:
			menuView.pageView.onBackImageChanged(1);
			break;
		case R.id.stylebg2:
			menuView.pageView.onBackImageChanged(2);
			break;
		case R.id.stylebg3:
			menuView.pageView.onBackImageChanged(3);
			break;
		case R.id.stylebg4:
			menuView.pageView.onBackImageChanged(4);
			break;
		case R.id.stylebg5:
			menuView.pageView.onBackImageChanged(5);
			break;
		case R.id.stylebg6:
			menuView.pageView.onBackImageChanged(6);
			break;
		case R.id.stylebgcolor:
			menuView.pageView.onFontColorDialog(false);
			break;
		case R.id.stylefontcolor:
			menuView.pageView.onFontColorDialog(true);
			break;
		case R.id.stylebgimage:
			menuView.pageView.onPickImage();
			break;
		case R.id.readermenu_orientation:
			menuView.pageView.onOrientationToggle();
			break;
		case R.id.btnFullscreen:
			menuView.hideMenu();
			menuView.pageView.onFullScreenToggle();
			break;
		case R.id.readermenu_offlight:
			menuView.hideMenu();
			menuView.pageView.onNightModeToggled();
			break;
		case R.id.readermenu_dir:
			menuView.hideMenu();
			menuView.activity.showDirectoryPanel(menuView.pageRenderer.getChapterIndex());
			break;
		case R.id.btnTTS:
			menuView.hideMenu();
			menuView.startTts();
			break;
		case R.id.readermenu_updatebook:
			menuView.activity.loadMoreChapters();
			break;
		case R.id.readermenu_updatenotify:
			menuView.hideMenu();
			menuView.readerSettings.toggleUpdateNotify();
			break;
		case R.id.readermenu_readsetting:
			// 0 is View.VISIBLE. INVISIBLE and GONE both count as hidden and open the panel.
			if (menuView.middleMenu.getVisibility() == 0) {
				menuView.showSidePanels();
			} else {
				menuView.showCenterPanel();
			}
			break;
		case R.id.readermenu_settingcenter:
			menuView.pageView.onMoreClicked();
			break;
		case R.id.btnRestoreSetting:
			menuView.pageView.onResetSettings();
			break;
		case R.id.btnAutoScroll:
			menuView.hideMenu();
			menuView.pageView.toggleAutoScroll();
			break;
		case R.id.readermenu_interaction:
			Intent intent = new Intent(menuView.activity, InteractionActivity.class);
			intent.putExtra("qdbookid", menuView.activity.bookItem.bookId);
			intent.putExtra("requestPage", "pj");
			intent.putExtra("chapterId", ((ChapterDialogs) menuView.pageRenderer).getChapterId());
			menuView.activity.startActivity(intent);
			break;
		}
	}
}
