/*
 * Listens to the menu's top exit animation and does its work only when it ends: it sets all five
 * menu panels GONE and, if a popup window is attached, posts a DeferredActionRunnable through the
 * menu's handler.
 */
package com.jaltelio.QDReader.ui;

import android.view.View;
import android.view.animation.Animation;

final class HideAnimationListener
  implements Animation.AnimationListener
{
  final ReaderMenuView menuView;

  HideAnimationListener(ReaderMenuView menuView)
  {
    this.menuView = menuView;
  }

  /**
   * Static accessor for the menu view this listener was created with.
   */
  static ReaderMenuView getMenuView(HideAnimationListener listener)
  {
    return listener.menuView;
  }

  @Override
  public final void onAnimationStart(Animation animation)
  {
  }

  @Override
  public final void onAnimationRepeat(Animation animation)
  {
  }

  @Override
  public final void onAnimationEnd(Animation animation)
  {
    // All five panels go GONE together, so after the exit the whole menu is hidden, not just the
    // animated top panel.
    menuView.middleMenu.setVisibility(View.GONE);
    menuView.bottomMenu.setVisibility(View.GONE);
    menuView.topMenu.setVisibility(View.GONE);
    menuView.leftMenu.setVisibility(View.GONE);
    menuView.rightMenu.setVisibility(View.GONE);
    // Posting the popup's dismissal runs it after this callback returns, not inside it.
    if (menuView.popup != null)
      menuView.handler.post(new DeferredActionRunnable(this));
  }
}
