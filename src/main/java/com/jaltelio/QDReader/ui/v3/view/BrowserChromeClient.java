/*
 * Reflects page-load progress and page titles in the browser view's own widgets, then hands each
 * callback on to the base chrome client. The progress bar is visible only while progress is under
 * 100.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.jaltelio.QDReader.support.DateUtil;
import com.jaltelio.QDReader.webview.QidianWebChromeClient;

final class BrowserChromeClient extends QidianWebChromeClient {
    final BrowserView outer;

    BrowserChromeClient(BrowserView browserView, Context context) {
        super(context);
        outer = browserView;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        outer.progressBar.setProgress(newProgress);
        // At 100 the bar is hidden; any lower value shows it again, so it reappears when a new
        // load starts.
        if (newProgress >= 100)
            outer.progressBar.setVisibility(View.GONE);
        else {
            outer.progressBar.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        if (title != null) {
            String oldTitle;
            // Titles over 15 characters are first cut to 15, then passed to DateUtil.truncate with
            // limit 10; for example, a 20-character title sends its first 15 characters.
            if (title.length() > 15)
                oldTitle = title.substring(0, 15);
            else {
                oldTitle = title;
            }
            outer.titleText.setText(DateUtil.truncate(oldTitle, 10));
        }
        // A null title leaves the text unchanged but is still passed to the base class.
        super.onReceivedTitle(view, title);
    }
}
