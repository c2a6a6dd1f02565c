/*
 * One GET through the inherited fetchJson, with the page size and start index put in the query;
 * the raw envelope is returned, or null when it fails.
 */
package com.jaltelio.QDReader.book;

import android.content.Context;

import com.jaltelio.QDReader.http.JsonRequest;

import org.json.JSONObject;

/** Book requests of the shake screen (and the reader's first open). */
public class BookManager extends JsonRequest {
    public BookManager(Context context) {
        super(context);
    }

    /** The books a shake finds: {Result, Data:[book keys]}, pageSize of them from position index on. */
    public JSONObject shake(int pageSize, int index) {
        return fetchJson("http://search.example/api/ShakeBooks.ashx?PageSize=" + pageSize + "&PageIndex=" + index, "UTF-8");
    }
}
