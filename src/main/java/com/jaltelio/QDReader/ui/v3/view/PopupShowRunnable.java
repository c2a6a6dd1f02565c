/*
 * Shows the given popup over the reader's flip view, anchored bottom-center and offset by that
 * view's left and top. Exceptions are printed and swallowed instead of leaving run.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.widget.PopupWindow;
import android.view.Gravity;

final class PopupShowRunnable
  implements Runnable
{
  final ReaderPageView owner;
  private final PopupWindow window;

  PopupShowRunnable(ReaderPageView readerPageView, PopupWindow popup)
  {
    this.owner = readerPageView;
    this.window = popup;
  }

  @Override
  public final void run()
  {
    try
    {
      this.window.showAtLocation(this.owner.pageFlip, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, this.owner.pageFlip.getLeft(), this.owner.pageFlip.getTop());
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
