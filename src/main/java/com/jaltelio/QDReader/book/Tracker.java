/*
 * Writes each usage event as one info line. The subclasses only change the name that starts the
 * line, because it is taken from the class of the instance at run time.
 */
package com.jaltelio.QDReader.book;

import android.content.Context;
import android.util.Log;

/** Usage tracking: each event goes to the app's log as a "CmfuTracker" line. */
public class Tracker
{
  final String name;

  public Tracker(Context context)
  {
    // getSimpleName of the runtime class, so a StatsTracker logs "StatsTracker".
    this.name = getClass().getSimpleName();
  }

  public void track(String category, String action, String label, String location, String sceneName, String remark)
  {
    // The fields are joined by commas with no escaping, so a null prints as "null" and a comma
    // inside a field adds a column.
    Log.i("CmfuTracker", name + "," + category + "," + action + "," + label + "," + location + "," + sceneName + "," + remark);
  }

  /**
   * Does nothing and holds nothing, so calling it any number of times has no effect.
   */
  public void release()
  {
  }
}
