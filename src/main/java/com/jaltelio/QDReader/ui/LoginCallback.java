/*
 * Single-method callback; the boolean is the only result passed back.
 */
package com.jaltelio.QDReader.ui;

/** Result of BaseActivity.login: true when the sign-in succeeded. */
public interface LoginCallback {
    void onResult(boolean success);
}
