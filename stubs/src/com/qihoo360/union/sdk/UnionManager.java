package com.qihoo360.union.sdk;

import android.content.Context;

/** Stand-in for the 360 union SDK: does nothing visible. */
public final class UnionManager
{
  private static UnionManager instance;

  public static UnionManager getInstance(Context context)
  {
    if (instance == null)
      instance = new UnionManager();
    return instance;
  }

  public static void startAppList()
  {
  }
}
