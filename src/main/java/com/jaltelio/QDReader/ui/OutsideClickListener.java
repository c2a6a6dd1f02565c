/*
 * Keeps no state apart from the ReaderMenuView it closes; any click it receives hides the menu.
 */
package com.jaltelio.QDReader.ui;

import android.view.View;

/**
 * A tap on the menu outside its panels closes it.
 */
final class OutsideClickListener implements View.OnClickListener
{
  final ReaderMenuView menuView;

  OutsideClickListener(ReaderMenuView menuView)
  {
    this.menuView = menuView;
  }

  @Override
  public final void onClick(View view)
  {
    menuView.hideMenu();
  }
}
