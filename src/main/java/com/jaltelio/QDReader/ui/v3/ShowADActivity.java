/*
 * Shows one web page, taken from the "url" intent extra, in a progress web view.
 */
package com.jaltelio.QDReader.ui.v3;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.jaltelio.QDReader.ui.widget.QDProgressWebView;
import com.jaltelio.QDReader_C151460.R;

public class ShowADActivity extends Activity {
	private QDProgressWebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_ad_activity_layout);
		webView = (QDProgressWebView)findViewById(R.id.wbAD);
		String url = getIntent().getStringExtra("url");
		// A missing or empty extra leaves the web view blank instead of loading anything.
		if(!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
		
	}

}
