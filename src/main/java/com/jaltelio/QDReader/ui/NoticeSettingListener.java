/*
 * Confirm handler of the update-notice dialog: it stores the dialog checkbox's state as a setting,
 * closes the dialog, then enables update notification in the reader settings and sends the page
 * view a back press.
 */
package com.jaltelio.QDReader.ui;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.support.DialogUtil;

final class NoticeSettingListener
  implements DialogInterface.OnClickListener
{
  final ReaderMenuView menuView;
  private final CheckBox reminderCheckBox;

  NoticeSettingListener(ReaderMenuView menuView, CheckBox reminderCheckBox)
  {
    this.menuView = menuView;
    this.reminderCheckBox = reminderCheckBox;
  }

  @Override
  public final void onClick(DialogInterface dialog, int whichButton)
  {
    // The setting is written only when a dialog is passed in; with a null dialog the reminder is
    // still enabled and the reader still goes back.
    if (dialog != null)
    {
      String str = "1";
      if (reminderCheckBox.isChecked())
        str = "0";
      SettingAccess.putSetting(menuView.activity.getDataAccess(), "SettingNoticeUpdate", str);
      DialogUtil.dismissDialog(dialog);
    }
    // Confirming turns the book's update reminder on, then the reader closes.
    menuView.readerSettings.enableUpdateNotify();
    menuView.pageView.onBackPressed();
  }
}
