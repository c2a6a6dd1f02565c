package com.jaltelio.QDReader.ui;

import android.view.View;
import android.view.animation.Animation;

final class HideAnimationListener
  implements Animation.AnimationListener
{
  final ReaderMenuPanel menuView;

  HideAnimationListener(ReaderMenuPanel menuView)
  {
    this.menuView = menuView;
  }

  static ReaderMenuPanel getMenuPanel(HideAnimationListener listener)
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

  /**
   * The views are hidden only when the animation ends, so they stay visible while it plays.
   */
  @Override
  public final void onAnimationEnd(Animation animation)
  {
    menuView.menuPanel.setVisibility(View.GONE);
    menuView.bottomBar.setVisibility(View.GONE);
    menuView.topBar.setVisibility(View.GONE);
    menuView.shadowView.setVisibility(View.GONE);
    // Posting the pending action runs it after this callback returns, not inside it.
    if (menuView.pendingHide != null)
      menuView.handler.post(new DeferredActionRunnable(this));
  }
}
