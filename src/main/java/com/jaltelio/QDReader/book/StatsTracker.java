package com.jaltelio.QDReader.book;

import android.content.Context;

public class StatsTracker extends Tracker
{
  public StatsTracker(Context context)
  {
    super(context);
  }
}
