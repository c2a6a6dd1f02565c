package com.jaltelio.QDReader.webview;

import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;

/**
 * The object web pages reach as window.QidianPlugin: open a book's page, sign in, close. Only the
 * site's own pages (reader.example and its subdomains) may use it; others reach it but it does nothing.
 */
public class QidianPlugin {
    final BaseActivity activity;
    private volatile boolean ownSite;

    public QidianPlugin(BaseActivity activity) {
        this.activity = activity;
    }

    /** Called by the browser's client as each page starts; not reachable from the page's scripts. */
    public void setPageUrl(String url) {
        String host = Uri.parse(url).getHost();
        ownSite = host != null && (host.equals("reader.example") || host.endsWith(".reader.example"));
    }

    @JavascriptInterface
    public void showBook(int bookId) {
        if (!ownSite)
            return;
        Intent intent = new Intent(activity, ShowBookActivity.class);
        intent.putExtra("QDBookId", bookId);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void login() {
        if (!ownSite)
            return;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.startLoginFlow();
            }
        });
    }

    @JavascriptInterface
    public void close() {
        if (!ownSite)
            return;
        activity.finish();
    }
}
