/*
 * Writes the checkbox state to the setting SettingAutoDownloadBookMark as soon as it changes.
 */
package com.jaltelio.QDReader.ui;

import android.widget.CompoundButton;

import com.jaltelio.QDReader.DataAccess.SettingAccess;

/**
 * Saves the "download network bookmarks automatically" box as "1" or "0".
 */
final class CheckedListener implements CompoundButton.OnCheckedChangeListener
{
  final MenuClickListener listener;

  CheckedListener(MenuClickListener listener)
  {
    this.listener = listener;
  }

  @Override
  public final void onCheckedChanged(CompoundButton button, boolean checked)
  {
    // Reaches the activity's data access through the menu view of the MenuClickListener this
    // listener was built with.
    SettingAccess.putSetting(MenuClickListener.getMenuView(listener).activity.getDataAccess(), "SettingAutoDownloadBookMark", checked ? "1" : "0");
  }
}
