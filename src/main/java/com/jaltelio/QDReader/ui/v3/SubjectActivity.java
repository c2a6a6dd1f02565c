/*
 * Shows a browser view for the Url extra, built with false as its third argument, and lets that
 * view handle keys first.
 */
package com.jaltelio.QDReader.ui.v3;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.v3.view.BrowserView;

/** A topic page (the "Url" extra, e.g. the praise help) in a browser view without the bottom bar. */
public class SubjectActivity extends BaseActivity {
    BrowserView browserView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        browserView = new BrowserView(this, getIntent().getStringExtra("Url"), false);
        setContentView(browserView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The browser gets each key first; only keys it declines fall through to the activity's
        // default handling, such as back closing the screen.
        return browserView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
