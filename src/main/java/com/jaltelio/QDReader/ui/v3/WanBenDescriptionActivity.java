/*
 * Shows a fixed remote help page in a WebView and wires the back image to a BackClickListener
 * bound to this activity, which handles the return.
 */
package com.jaltelio.QDReader.ui.v3;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;

import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader_C151460.R;

public class WanBenDescriptionActivity extends BaseActivity
{
  @Override
  public void onCreate(Bundle icicle)
  {
    super.onCreate(icicle);
    // Window setup comes before setContentView, because features cannot be requested once content
    // is set.
    getWindow().requestFeature(1);
    getWindow().setFlags(2048, 2048);
    setContentView(R.layout.wanben_description_layout);

    ((WebView)findViewById(R.id.wanben_webview)).loadUrl("http://m.bookstore.example/Ploy/20131024/CompletedHelp.html");
    ((ImageView)findViewById(R.id.back)).setOnClickListener(
	new BackClickListener(this));
  }
}
