/*
 * Dismiss callback for the controller's menu popup; it reaches the window through
 * controller.activity, so that field must be set before the popup closes.
 */
package com.jaltelio.QDReader.ui;

import android.widget.PopupWindow;

/**
 * Clears FLAG_FORCE_NOT_FULLSCREEN (2048) that showReaderMenu set.
 */
final class MenuDismissListener implements PopupWindow.OnDismissListener
{
  final PageViewController controller;

  MenuDismissListener(PageViewController controller)
  {
    this.controller = controller;
  }

  @Override
  public final void onDismiss()
  {
    controller.activity.getWindow().clearFlags(2048);
  }
}
