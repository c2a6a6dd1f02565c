/*
 * Wraps an AppConfig built from the given context and returns its current configuration JSON as it
 * is, without reading any guide entry itself.
 */
package com.jaltelio.QDReader.support;

import android.content.Context;

import org.json.JSONObject;

/** The beginners' guides of the server configuration (e.g. BeginnersGuide_Login {Title, Msg}). */
public class GuideConfig {
    final AppConfig config;

    public GuideConfig(Context context) {
        config = new AppConfig(context);
    }

    /** The last server configuration, or null before one arrived. */
    public JSONObject getGuideConfig() {
        return config.getConfig();
    }
}
