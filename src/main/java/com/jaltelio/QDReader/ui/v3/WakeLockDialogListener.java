/*
 * Handles a pick in ScreenDisplayActivity's wake-lock choice dialog: it shows the chosen option's
 * text in the activity's label, saves the option's index under "SettingWakeLock", and closes the
 * dialog.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.DialogInterface;

import com.jaltelio.QDReader.support.DialogUtil;

final class WakeLockDialogListener
  implements DialogInterface.OnClickListener
{
  final ScreenDisplayActivity activity;

  WakeLockDialogListener(ScreenDisplayActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int item)
  {
    ScreenDisplayActivity.getWakeLockText(this.activity).setText(this.activity.wakeLockOptions[item]);
    // The index is saved as a string, so the third option saves "2"; reordering wakeLockOptions
    // changes what stored values mean.
    this.activity.getDataAccess().putSetting("SettingWakeLock", String.valueOf(item));
    DialogUtil.dismissDialog(dialogInterface);
  }
}
