/*
 * Dismiss callback for the controller's progress popup; it acts on the window of
 * controller.activity and clears the same flag MenuDismissListener clears.
 */
package com.jaltelio.QDReader.ui;

import android.widget.PopupWindow;

/**
 * Clears FLAG_FORCE_NOT_FULLSCREEN (2048) that showProgress set.
 */
final class ProgressDismissListener implements PopupWindow.OnDismissListener
{
  final PageViewController controller;

  ProgressDismissListener(PageViewController controller)
  {
    this.controller = controller;
  }

  @Override
  public final void onDismiss()
  {
    controller.activity.getWindow().clearFlags(2048);
  }
}
