/*
 * A single-method contract: implementers get the raw JSONObject and parse it themselves.
 */
package com.jaltelio.QDReader.ui.view;

import org.json.JSONObject;

/**
 * Told the whole reply each time a BookStore_BookList shows a loaded page.
 */
public interface BookListCallback {
    void refresh(JSONObject json);
}
