/*
 * Replaces the WebView's alert dialog with a short toast. Returning true tells the WebView the
 * alert was handled, and result.confirm() lets the page's script continue as if the dialog had
 * been dismissed.
 */
package com.jaltelio.QDReader.webview;

import android.content.Context;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

/** Chrome client of the app's web views: a page's alert() shows as a toast. */
public class QidianWebChromeClient extends WebChromeClient {
    protected final Context context;

    public QidianWebChromeClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        result.confirm();
        return true;
    }
}
