/*
 * Key listener on the menu view that claims only the back and menu keys and leaves every other key
 * alone.
 */
package com.jaltelio.QDReader.ui;

import android.view.KeyEvent;
import android.view.View;

/**
 * The back and menu keys close the reader menu.
 */
final class MenuKeyListener implements View.OnKeyListener
{
  final ReaderMenuView menuView;

  MenuKeyListener(ReaderMenuView menuView)
  {
    this.menuView = menuView;
  }

  @Override
  public final boolean onKey(View view, int keyCode, KeyEvent event)
  {
    // Other keys return false and go on to normal handling.
    if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_MENU)
      return false;
    if (event.getAction() == KeyEvent.ACTION_UP)
      menuView.hideMenu();
    // Consuming the down event as well keeps it from reaching the activity while the menu is open.
    return true;
  }
}
