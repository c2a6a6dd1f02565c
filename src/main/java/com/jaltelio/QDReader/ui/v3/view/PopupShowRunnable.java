package com.jaltelio.QDReader.ui.v3.view;

import android.widget.PopupWindow;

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
      // Gravity 81 is BOTTOM | CENTER_HORIZONTAL. Any failure is printed and the popup stays
      // hidden.
      this.window.showAtLocation(this.owner.pageView, 81, this.owner.pageView.getLeft(), this.owner.pageView.getTop());
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
