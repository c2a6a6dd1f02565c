/*
 * On any dialog button, calls BuyChapterPanel.sendOrder with the owner, 3, 0 and the text given at
 * construction.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.DialogInterface;

final class RetryDialogListener
  implements DialogInterface.OnClickListener
{
  final BuyChapterPanel owner;
  private final String text;
  
  RetryDialogListener(BuyChapterPanel owner, String text)
  {
    this.owner = owner;
    this.text = text;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    BuyChapterPanel.sendOrder(this.owner, 3, 0, this.text);
  }
}
