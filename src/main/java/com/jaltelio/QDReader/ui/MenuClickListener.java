/*
 * Dispatches clicks from the reader menu by view id, and each id maps to one action, mostly a call
 * on the menu's controller, with some hiding the menu first. The bookmark button adds a bookmark
 * directly, unless the reader is a ChapterDialogs. In that case it builds a dialog whose upload,
 * download and cancel buttons and auto-download checkbox are handled by separate listener objects
 * that receive this listener. The page-flip buttons pass the same index, 0 to 6, both to the menu
 * view and to the controller. Ids not listed fall through the switch and do nothing.
 */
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

final class MenuClickListener implements android.view.View.OnClickListener {
	final ReaderMenuView menuView;

	MenuClickListener(ReaderMenuView readermenuview) {
		super();
		menuView = readermenuview;
	}

	/**
	 * Static accessor so code holding only this listener can reach the menu view.
	 */
	static ReaderMenuView getMenuView(MenuClickListener listener) {
		return listener.menuView;
	}

	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.readermenu_bookjump:
			// The progress value is multiplied by 100 and truncated toward zero, e.g. 0.457
			// becomes 45.
			int iProgress = (int) (menuView.reader.getProgress() * 100F);
			menuView.pageView.getReadController().showProgress(iProgress);
			break;

		case R.id.readermenu_bookmark:
			// The menu is hidden first on both bookmark paths.
			menuView.hideMenu();

			if (menuView.reader instanceof ChapterDialogs) {
				AlertDialog.Builder builder;
				LinearLayout layoutParent = new LinearLayout(menuView.activity);
				TextView txtLabel = new TextView(menuView.activity);
				CheckBox btnCheck = new CheckBox(menuView.activity);

				builder = new AlertDialog.Builder(menuView.activity);
				builder.setTitle("操作书签");
				layoutParent.setOrientation(LinearLayout.VERTICAL);
				layoutParent.setPadding(10, 10, 10, 10);
				txtLabel.setText("请选择操作");
				txtLabel.setTextSize(18);
				layoutParent.addView(txtLabel);
				btnCheck.setText("自动下载网络书签");
				layoutParent.addView(btnCheck);

				// The setting is read with default "0". Only "1", in any letter case, ticks the
				// box, so a missing or other value leaves it unchecked.
				String strSettingValue = SettingAccess.getSetting(menuView.activity.getDataAccess(),
						"SettingAutoDownloadBookMark", "0");

				if (strSettingValue.equalsIgnoreCase("1"))
					btnCheck.setChecked(true);
				else
					btnCheck.setChecked(false);

				// Each of these listeners is given this object, from which getMenuView yields the
				// menu view.
				btnCheck.setOnCheckedChangeListener(new CheckedListener(this));

				builder.setView(layoutParent);
				builder.setPositiveButton("上传书签", new ReaderDialogClickListener(this));
				builder.setNeutralButton("下载书签", new ConfirmCancelListener(this));
				builder.setNegativeButton("取消", new DialogDismissListener(this));

				builder.show();
			} else {
				menuView.controller.addBookmark();
			}
			break;
		case R.id.readermenu_pageflip:
			// The index is applied to the menu view first and then to the controller; the seven
			// flip buttons differ only in that index.
			ReaderMenuView.applyPageFlip(menuView, 0);
			menuView.controller.setPageFlip(0);
			break;
		case R.id.readermenu_pageflip1:
			ReaderMenuView.applyPageFlip(menuView, 1);
			menuView.controller.setPageFlip(1);
			break;
		case R.id.readermenu_pageflip2:
			ReaderMenuView.applyPageFlip(menuView, 2);
			menuView.controller.setPageFlip(2);
			break;
		case R.id.readermenu_pageflip3:
			ReaderMenuView.applyPageFlip(menuView, 3);
			menuView.controller.setPageFlip(3);
			break;
		case R.id.readermenu_pageflip4:
			ReaderMenuView.applyPageFlip(menuView, 4);
			menuView.controller.setPageFlip(4);
			break;
		case R.id.readermenu_pageflip5:
			ReaderMenuView.applyPageFlip(menuView, 5);
			menuView.controller.setPageFlip(5);
			break;
		case R.id.readermenu_pageflip6:
			ReaderMenuView.applyPageFlip(menuView, 6);
			menuView.controller.setPageFlip(6);
			break;

		case R.id.readermenu_back:
			menuView.controller.goBack();
			break;
		case R.id.btnFontsizeDecrease:
			menuView.controller.changeFontSize(false);
			break;
		case R.id.btnFontsizeIncrease:
			menuView.controller.changeFontSize(true);
			break;
		case R.id.btnVerticalSpacingIncrease:
			menuView.controller.changeLineSpacing(true);
			break;
		case R.id.btnVerticalSpacingReduce:
			menuView.controller.changeLineSpacing(false);
			break;
		case R.id.stylebg1:
			menuView.controller.setStyle(1);
			break;
		case R.id.stylebg2:
			menuView.controller.setStyle(2);
			break;
		case R.id.stylebg3:
			menuView.controller.setStyle(3);
			break;
		case R.id.stylebg4:
			menuView.controller.setStyle(4);
			break;
		case R.id.stylebg5:
			menuView.controller.setStyle(5);
			break;
		case R.id.stylebg6:
			menuView.controller.setStyle(6);
			break;
		case R.id.stylebgcolor:
			menuView.controller.pickColor(false);
			break;
		case R.id.stylefontcolor:
			menuView.controller.pickColor(true);
			break;
		case R.id.stylebgimage:
			menuView.controller.pickBackgroundImage();
			break;
		case R.id.readermenu_orientation:
			menuView.controller.toggleOrientation();
			break;
		case R.id.btnFullscreen:
			// These actions hide the menu before running, while the others leave it open.
			menuView.hideMenu();
			menuView.controller.toggleFullscreen();
			break;
		case R.id.readermenu_offlight:
			menuView.hideMenu();
			menuView.controller.toggleLight();
			break;
		case R.id.readermenu_dir:
			menuView.hideMenu();
			menuView.controller.openDirectory();
			break;
		case R.id.btnTTS:
			menuView.hideMenu();
			menuView.startTts();
			break;
		case R.id.readermenu_updatebook:
			menuView.controller.updateBook();
			break;
		case R.id.readermenu_updatenotify:
			menuView.hideMenu();
			menuView.readerSettings.toggleUpdateNotify();
			break;
		case R.id.readermenu_readsetting:
			// A visibility of 0 is View.VISIBLE, so the button toggles the panel: when it is
			// visible it is hidden, and when it is invisible or gone it is shown.
			if (menuView.settingPanel.getVisibility() == 0) {
				menuView.hideReadSettings();
			} else {
				menuView.showReadSettings();
			}
			break;
		case R.id.readermenu_settingcenter:
			menuView.controller.openSettingCenter();
			break;
		case R.id.btnRestoreSetting:
			menuView.controller.restoreSettings();
			break;
		case R.id.btnAutoScroll:
			menuView.hideMenu();
			menuView.controller.toggleAutoScroll();
			break;
		case R.id.readermenu_interaction:
			// The interaction screen receives the book id, a fixed "pj" request page and the
			// current chapter id.
			Intent intent = new Intent(menuView.activity, InteractionActivity.class);
			intent.putExtra("qdbookid", menuView.activity.bookItem.bookId);
			intent.putExtra("requestPage", "pj");
			// pageRenderer must be a ChapterDialogs here; otherwise the cast throws
			// ClassCastException before the activity starts.
			intent.putExtra("chapterId", ((ChapterDialogs) menuView.pageRenderer).getChapterId());
			menuView.activity.startActivity(intent);
			break;
		}
	}
}
