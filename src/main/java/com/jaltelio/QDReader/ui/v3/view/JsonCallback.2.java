/*
 * Callback receiving one JSONObject through onResult.
 */
package com.jaltelio.QDReader.ui.v3.view;

import org.json.JSONObject;

public abstract interface JsonCallback
{
  public abstract void onResult(JSONObject json);
}
