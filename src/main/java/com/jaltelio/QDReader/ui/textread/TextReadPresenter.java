/*
 * Holds the Activity and callback as package-visible fields. Code that reaches either through the
 * presenter after destroy() sees null.
 */
package com.jaltelio.QDReader.ui.textread;

import android.app.Activity;

/**
 * Ties the reader screen to its callback; destroy() releases both.
 */
public class TextReadPresenter
{
	Activity activity;
	TextReadCallback callback;

	public TextReadPresenter(Activity activity, TextReadCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public void destroy() {
		activity = null;
		callback = null;
	}
}
