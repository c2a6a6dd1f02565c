/*
 * A Tracker that only sets its name, so its log lines start with "EventTracker".
 */
package com.jaltelio.QDReader.book;

import android.content.Context;

public class EventTracker extends Tracker
{
  public EventTracker(Context context)
  {
    super(context);
  }
}
