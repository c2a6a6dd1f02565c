/*
 * Keeps the activity and Handler from construction until release() sets both to null. Code using
 * the fields after release sees null, so callers must not rely on them after that point.
 */
package com.jaltelio.QDReader.ui.textread;

import android.os.Handler;

import com.jaltelio.QDReader.ui.BaseActivity;

/** The shelf's link to the reader: holds the shelf activity (and its result handler) until release. */
public final class TextReadHelper {
    BaseActivity activity;
    Handler handler;

    public TextReadHelper(BaseActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public final void release() {
        activity = null;
        handler = null;
    }
}
