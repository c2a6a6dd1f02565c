/*
 * Receives a JSONObject through its single method once a load finishes.
 */
package com.jaltelio.QDReader.ui.v3.view;

import org.json.JSONObject;

public interface JsonCallback {
	public void onJsonLoaded(JSONObject json);
}
