/*
 * Dismisses the held popup through DialogUtil on any touch of the view it is attached to. It
 * returns false, so the touch still goes on to normal handling.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.jaltelio.QDReader.support.DialogUtil;

final class PopupWindowTouchCloser
  implements View.OnTouchListener
{
  final ReaderPageView owner;
  private final PopupWindow window;

  PopupWindowTouchCloser(ReaderPageView readerPageView, PopupWindow popup)
  {
    this.owner = readerPageView;
    this.window = popup;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    DialogUtil.dismissPopup(this.window);
    return false;
  }
}
