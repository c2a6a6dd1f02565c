/*
 * Hands download links clicked in the browser to the hosting activity.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.webkit.DownloadListener;

/** A download link in the browser is handed to the system (BaseActivity.openUrl). */
final class DownloadHandler implements DownloadListener {
    final BrowserView browser;

    DownloadHandler(BrowserView browser, byte unused) {
        this.browser = browser;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Only the URL is passed on; user agent, content disposition, MIME type and length are
        // dropped.
        browser.activity.openUrl(url);
    }
}
