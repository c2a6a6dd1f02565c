/*
 * Popup window for the reader menu: after the base class places the window, a ReaderMenuView
 * content view is told to run its menu show step.
 */
package com.jaltelio.QDReader.ui;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Popup holding the reader menu; showing it slides the menu's bottom panel in.
 */
public final class ReaderMenuPopup extends PopupWindow
{
  public ReaderMenuPopup(View view, int width, int height)
  {
    super(view, width, height);
  }

  @Override
  public final void showAtLocation(View parent, int gravity, int x, int y)
  {
    super.showAtLocation(parent, gravity, x, y);
    if (getContentView() instanceof ReaderMenuView)
      ((ReaderMenuView)getContentView()).showMenu();
  }
}
