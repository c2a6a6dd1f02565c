package com.qihoo360.mobilesafe.service;

import android.content.Context;

/** Stand-in for the 360 guard SDK's entry: the guard is never installed here. */
public final class $OOOOOOOOOOOOO_2
{
  /** Prepares the SDK. */
  public static void $OOOOOOOOOOOOO(Context context)
  {
  }

  /** The guard's support state: always UNINSTALLED. */
  public static $$OOOOOOOOOOOO_2 $OOOOOOOOOOOOOOOO(Context context)
  {
    return $$OOOOOOOOOOOO_2.UNINSTALLED;
  }
}
