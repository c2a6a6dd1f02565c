/*
 * Can be called from any thread; the message carries the array as obj, which ChargeLogHandler
 * reads without checking what.
 */
package com.jaltelio.QDReader.ui.v3;

import org.json.JSONArray;

/** Hands the charge records loaded in the background to the activity's handler (what 1; null = failed). */
final class ChargeRecordsCallback {
    final BookStore_UserCenter_ChargeLogActivity activity;

    ChargeRecordsCallback(BookStore_UserCenter_ChargeLogActivity activity) {
        this.activity = activity;
    }

    final void onRecords(JSONArray records) {
        activity.handler.sendMessage(activity.handler.obtainMessage(1, records));
    }
}
