/*
 * Runs the start screen's setup off the main thread, then hands routing to SplashJumpTask on the
 * handler.
 */
package com.jaltelio.QDReader.ui;

import android.os.Bundle;

import com.jaltelio.QDReader.support.AppConfig;

/**
 * Second start screen, opened by SplashActivity once the bundled book is in: reads the app config
 * (SplashInitTask), then routes (SplashJumpTask): splash ad, first-run intro, or the main screen.
 */
public class ChuangriSplashActivity extends BaseActivity {
    AppConfig splashConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only starts SplashInitTask; no layout is set.
        runInBackground(new SplashInitTask(this));
    }

    static void initData(ChuangriSplashActivity activity) {
        // Builds the config on the calling thread and stores it for later steps.
        activity.splashConfig = new AppConfig(activity);
    }

    final void onInitComplete() {
        // Posting moves the jump onto the handler's thread, whichever thread calls this.
        handler.post(new SplashJumpTask(this));
    }
}
