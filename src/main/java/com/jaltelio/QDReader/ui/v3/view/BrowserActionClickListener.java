/*
 * Routes clicks by view id to the owning BrowserView's WebView or activity. The back button closes
 * the activity, the stop icon also acts as a back control while isShowing is set, and the bottom
 * bar handles navigation, reload and opening the current URL.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;

import com.jaltelio.QDReader_C151460.R;

final class BrowserActionClickListener implements View.OnClickListener {
    final BrowserView owner;

    BrowserActionClickListener(BrowserView that) {
        this.owner = that;
    }

    public final void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            this.owner.activity.finish();
        } else if (v.getId() == R.id.browser_icon_stop) {
            // While isShowing is true, the icon steps back through WebView history and finishes
            // the activity only when no history is left; otherwise it stops the page that is
            // loading.
            if (this.owner.isShowing) {
                if (this.owner.webView.canGoBack()) {
                    this.owner.webView.goBack();
                } else {
                    this.owner.activity.finish();
                }
            } else {
                this.owner.webView.stopLoading();
            }
        } else if (v.getId() == R.id.browser_icon_fullscreen) {
            BrowserView.showBottomBars(this.owner);
        } else if (v.getId() == R.id.browser_bottom_goback) {
            this.owner.webView.goBack();
        } else if (v.getId() == R.id.browser_bottom_goforward) {
            this.owner.webView.goForward();
        } else if (v.getId() == R.id.browser_bottom_refresh) {
            this.owner.webView.reload();
        } else if (v.getId() == R.id.browser_bottom_more) {
            this.owner.activity.openUrl(this.owner.webView.getUrl());
        }
    }
}
