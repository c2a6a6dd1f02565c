/*
 * Single-method callback that hands one String result back to the caller.
 */
package com.jaltelio.QDReader.ui.view;

public abstract interface StringResultCallback
{
  public abstract void onResult(String result);
}
