/*
 * Shows a full-screen splash picture with a skip label, then moves on exactly once. onCreate
 * parses the splash JSON, starts the picture download off the main thread and schedules run after
 * the display time. Tapping skip calls run at once. The leaving flag lets run act only on its
 * first call, so the timer and a tap never both start the next screen.
 */
package com.jaltelio.QDReader.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.book.NetworkHelper;

import org.json.JSONObject;

/**
 * The splash ad (SplashJumpTask, extra SPLASH_JSON = the config's "Splash" object): shows the
 * picture at "ADImage" for "ShowTime" seconds (3 by default) or until skipped, then goes on to the
 * intro (first run) or the main screen.
 */
public class CoverADActivity extends BaseActivity implements View.OnClickListener, Runnable {
    ImageView adImage;
    TextView skipButton;
    boolean leaving;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        adImage = new ImageView(this);
        adImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        root.addView(adImage, -1, -1);
        skipButton = new TextView(this);
        skipButton.setText("跳过");
        skipButton.setPadding(24, 12, 24, 12);
        skipButton.setOnClickListener(this);
        root.addView(skipButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        setContentView(root);
        // Stays 3 when the extra is missing or is not valid JSON, because the exception skips the
        // assignment below.
        int seconds = 3;
        try {
            final JSONObject splash = new JSONObject(getIntent().getStringExtra("SPLASH_JSON"));
            seconds = splash.optInt("ShowTime", 3);
            runInBackground(new Runnable() {
                public void run() {
                    // Fetched and decoded in the background; a failed fetch or data that will not
                    // decode leaves the view empty.
                    byte[] data = NetworkHelper.request(splash.optString("ADImage"), null, null);
                    final Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (bitmap != null) {
                        // The bitmap goes through the handler so the view changes on the UI
                        // thread.
                        handler.post(new Runnable() {
                            public void run() {
                                adImage.setImageBitmap(bitmap);
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Scheduled even after a parse failure. Example: ShowTime 5 gives 5000 ms, and the long
        // literal keeps the product in long arithmetic.
        handler.postDelayed(this, seconds * 1000L);
    }

    @Override
    public void onClick(View v) {
        run();
    }

    /** On to the intro until it has been seen, else to the main screen. */
    @Override
    public void run() {
        // Also stops when the activity is already finishing.
        if (leaving || isFinishing())
            return;
        leaving = true;
        // Only the stored value "1" counts as seen; a missing setting reads as "-1".
        boolean introSeen = "1".equals(SettingAccess.getSetting(getDataAccess(), "SettingSkipIntro3_1_0", "-1"));
        startActivity(new Intent(this, introSeen ? MainGroupActivity.class : IntroActivity.class));
        finish();
    }
}
