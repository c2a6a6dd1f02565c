/*
 * Works from any thread by posting a message whose obj is the page; ConsumeLogHandler treats a
 * null obj as a failed load.
 */
package com.jaltelio.QDReader.ui.v3;

import org.json.JSONArray;

/** Hands a page of consume records loaded in the background to the activity's handler (what 1; null = failed). */
final class ConsumeRecordsCallback {
    final BookStore_UserCenter_ConsumeLogActivity activity;

    ConsumeRecordsCallback(BookStore_UserCenter_ConsumeLogActivity activity) {
        this.activity = activity;
    }

    final void onRecords(JSONArray records) {
        activity.handler.sendMessage(activity.handler.obtainMessage(1, records));
    }
}
