/*
 * Drives the browser view's loading state from WebView callbacks. Page start records the URL with
 * the plugin, clears isShowing, gives the stop button its stop-loading drawable and shows the
 * progress bar. Page finish reverses these. Both callbacks then refresh the navigation buttons.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.view.View;

import com.jaltelio.QDReader_C151460.R;

final class BrowserWebViewClient extends WebViewClient {
	final BrowserView browser;

	BrowserWebViewClient(BrowserView browser) {
		this.browser = browser;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
		// Returning true keeps WebView from acting on the URL itself. Links starting with "sms:"
		// go to the browser's helper, and every other URL is loaded again in this same view.
		if (url.startsWith("sms:")) {
			BrowserView.handleSmsUrl(browser, url);
		} else {
			webView.loadUrl(url);
		}
		return true;
	}

	@Override
	public final void onPageFinished(WebView webView, String url) {
		super.onPageFinished(webView, url);
		browser.progressBar.setVisibility(View.GONE);
		browser.isShowing = true;
		browser.stopButton.setBackgroundResource(R.drawable.browser_quit_viewer_xml);
		BrowserView.updateNavButtons(browser);
	}

	@Override
	public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
		browser.plugin.setPageUrl(url);
		browser.isShowing = false;
		browser.stopButton.setBackgroundResource(R.drawable.browser_stop_loading_xml);
		browser.progressBar.setVisibility(View.VISIBLE);
		BrowserView.updateNavButtons(browser);
		super.onPageStarted(webView, url, favicon);
	}
}
