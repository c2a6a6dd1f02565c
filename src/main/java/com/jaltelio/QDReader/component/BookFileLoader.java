/*
 * Holds no state and does no work; the constructor ignores its context.
 */
package com.jaltelio.QDReader.component;

import android.content.Context;

/** Created by SplashActivity for the bundled-book import; the import itself runs in SplashActivity.initLocalBook. */
public final class BookFileLoader {
    public BookFileLoader(Context context) {
    }
}
