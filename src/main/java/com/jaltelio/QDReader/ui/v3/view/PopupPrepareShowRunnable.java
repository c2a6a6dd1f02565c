/*
 * Starts the PraiseHelpView animation and then shows the popup over the reader's flip view,
 * anchored bottom-center and offset by that view's left and top. An exception from either step is
 * printed and swallowed, so the popup may not appear.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.widget.PopupWindow;
import android.view.Gravity;

final class PopupPrepareShowRunnable
  implements Runnable
{
  final ReaderPageView owner;
  private final PopupWindow window;
  private final PraiseHelpView preparer;

  PopupPrepareShowRunnable(ReaderPageView readerPageView, PraiseHelpView helpView, PopupWindow popup)
  {
    this.owner = readerPageView;
    this.preparer = helpView;
    this.window = popup;
  }

  @Override
  public final void run()
  {
    try
    {
      this.preparer.playAnimation();
      this.window.showAtLocation(this.owner.pageFlip, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, this.owner.pageFlip.getLeft(), this.owner.pageFlip.getTop());
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
