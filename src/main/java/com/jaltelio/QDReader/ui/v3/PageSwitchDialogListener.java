/*
 * Handles a pick in ScreenDisplayActivity's page-switch choice dialog: it shows the chosen
 * option's text in the activity's label, saves the option's index as a setting, and closes the
 * dialog.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.DialogInterface;

import com.jaltelio.QDReader.support.DialogUtil;

final class PageSwitchDialogListener
  implements DialogInterface.OnClickListener
{
  final ScreenDisplayActivity activity;

  PageSwitchDialogListener(ScreenDisplayActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int item)
  {
    // item is the index of the tapped entry, so it must lie within pageSwitchOptions.
    String pageSwitch = this.activity.pageSwitchOptions[item];
    ScreenDisplayActivity.getPageSwitchText(this.activity).setText(pageSwitch);
    // The index is saved, not the text; for example, the second option saves "1", so reordering
    // pageSwitchOptions changes what stored values mean.
    this.activity.getDataAccess().putSetting("SettingPageSwitch", String.valueOf(item));
    DialogUtil.dismissDialog(dialogInterface);
  }
}
