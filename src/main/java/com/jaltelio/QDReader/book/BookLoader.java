/*
 * Fetches the user's charge records and one page of consume records through the inherited
 * fetchJson. data() strips the {Result, Data} envelope, so callers get only the array or null.
 */
package com.jaltelio.QDReader.book;

import android.content.Context;

import com.jaltelio.QDReader.http.JsonRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/** The signed-in user's charge records and consume records (paged), from the server. */
public class BookLoader extends JsonRequest {
    public BookLoader(Context context) {
        super(context);
    }

    /** Data of the answer: [{Time, Amount, Channel}], null when it fails or the user is signed out. */
    public JSONArray getChargeLog() {
        return data(fetchJson("http://api.reader.example/BookStoreAPI/GetChargeLog.ashx", "UTF-8"));
    }

    /** One page of [{Time, BookName, ChapterName, Price}], null on failure. */
    public JSONArray getConsumeLog(int pageNo) {
        return data(fetchJson("http://api.reader.example/BookStoreAPI/GetConsumeLog.ashx?pageNo=" + pageNo, "UTF-8"));
    }

    /**
     * Only a non-null answer whose Result is 0 yields its Data array. A missing Result counts as
     * -1 and fails, and a Data that is not an array gives null.
     */
    static JSONArray data(JSONObject json) {
        return json != null && json.optInt("Result", -1) == 0 ? json.optJSONArray("Data") : null;
    }
}
