/*
 * Closes the dialog whose button was clicked through DialogUtil.dismissDialog, whichever button it
 * was; the MenuClickListener passed in is kept in a field.
 */
package com.jaltelio.QDReader.ui;

import android.content.DialogInterface;

import com.jaltelio.QDReader.support.DialogUtil;

final class DialogDismissListener implements DialogInterface.OnClickListener
{
  final MenuClickListener listener;

  DialogDismissListener(MenuClickListener listener)
  {
    this.listener = listener;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    DialogUtil.dismissDialog(dialog);
  }
}
