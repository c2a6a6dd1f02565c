/*
 * Panels read their page's loaded JSON through getJsonData and send each chosen action, with all
 * its parameters, back through performAction.
 */
package com.jaltelio.QDReader.ui.view;

import org.json.JSONObject;

/**
 * What an interaction panel asks its page for: the loaded interaction data, and to perform an
 * action (tip, monthly ticket, vote) with its parameters.
 */
public interface InteractionCallback {
	JSONObject getJsonData();

	/**
	 * Alias that always returns whatever getJsonData returns.
	 */
	default JSONObject getJson() { return getJsonData(); }

	void performAction(String actionType, int itemId, String param, int pageId, int paraId, int paraCount, String extra,
			int ad, int bar);
}
