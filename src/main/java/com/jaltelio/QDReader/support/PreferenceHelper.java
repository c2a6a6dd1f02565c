/*
 * Lazily created singleton that holds an application Context and its default SharedPreferences.
 * init must be called before the preferences exist.
 */
package com.jaltelio.QDReader.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class PreferenceHelper {
	private static PreferenceHelper instance;
	private SharedPreferences preferences;
	private Context context;

	private PreferenceHelper() {
	}

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized PreferenceHelper getInstance() {
		if (instance == null) {
			instance = new PreferenceHelper();
		}
		return instance;
	}

	public final void init(Context context) {
		// Only the first non-null context is kept, and later init calls with another context
		// change nothing.
		if (this.context == null) {
			this.context = context;
		}
		if (this.preferences == null) {
			this.preferences = PreferenceManager
					.getDefaultSharedPreferences(this.context);
		}
	}

}
