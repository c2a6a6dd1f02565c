/*
 * Once this object is added to a WebView, its @JavascriptInterface methods can be called from page
 * script, and those calls arrive on a WebView background thread, not the UI thread. login
 * therefore posts startLoginFlow to the UI thread, while showBook and close call the activity
 * directly. Every call acts on the activity given to the constructor.
 */
package com.jaltelio.QDReader.webview;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;

/** The object web pages reach as window.QidianPlugin: open a book's page, sign in, close. */
public class QidianPlugin {
    final BaseActivity activity;

    public QidianPlugin(BaseActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void showBook(int bookId) {
        Intent intent = new Intent(activity, ShowBookActivity.class);
        intent.putExtra("QDBookId", bookId);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void login() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.startLoginFlow();
            }
        });
    }

    @JavascriptInterface
    public void close() {
        activity.finish();
    }
}
