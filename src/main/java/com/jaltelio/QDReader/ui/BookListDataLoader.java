/*
 * An immutable pairing of an activity and a handler, passed along as one unit.
 */
package com.jaltelio.QDReader.ui;

import android.os.Handler;

/** Where a chapter job (DeleteChaptersTask) reports: the screen it runs for and that screen's handler. */
final class BookListDataLoader {
    final BaseActivity activity;
    final Handler handler;

    BookListDataLoader(BaseActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }
}
