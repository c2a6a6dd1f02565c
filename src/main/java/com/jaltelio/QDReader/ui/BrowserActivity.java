/*
 * Hosts one BrowserView filling the window, built from the intent's Url and isShowBottom extras,
 * and offers key presses to it first.
 */
package com.jaltelio.QDReader.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.jaltelio.QDReader.ui.v3.view.BrowserView;

/**
 * In-app browser: a BrowserView on the "Url" extra; "isShowBottom" false hides its bottom bar.
 */
public class BrowserActivity extends BaseActivity {
    BrowserView browserView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        browserView = new BrowserView(this, getIntent().getStringExtra("Url"),
                getIntent().getBooleanExtra("isShowBottom", true));
        setContentView(browserView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only keys the view does not consume fall through to the default handling, so Back closes
        // the screen only when the view declines it.
        if (browserView.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
