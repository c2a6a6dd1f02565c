/*
 * A Tracker that only sets its name, so its log lines start with "ClickTracker".
 */
package com.jaltelio.QDReader.book;

import android.content.Context;

public class ClickTracker extends Tracker
{
  public ClickTracker(Context context)
  {
    super(context);
  }
}
