/*
 * Reports a guest by negating BaseActivity's static login check; the activity argument has no
 * effect on the result.
 */
package com.jaltelio.QDReader.book;

import com.jaltelio.QDReader.ui.BaseActivity;

/** Account state as the shelf's login guide sees it. */
public final class AccountHelper {
    /** A guest has no signed-in account (no cmfuToken cookie). */
    public static boolean isGuest(BaseActivity activity) {
        return !BaseActivity.isLoggedIn();
    }
}
