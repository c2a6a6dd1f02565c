/*
 * Single-method callback through which the reader page hands off its touch events.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.MotionEvent;

public abstract interface PageTouchListener
{
  public abstract boolean onTouchEvent(MotionEvent event);
}
