/*
 * Builds the About screen in code: a padded vertical layout holding the version name taken from
 * the application and a tappable agreement label whose clicks go to AboutClickListener.
 */
package com.jaltelio.QDReader.ui;

import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/** About: the version, and the user agreement (AboutClickListener). */
public class AboutActivity extends BaseActivity {
    TextView agreementText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, otherwise Android throws, so
        // this comes before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
        TextView version = new TextView(this);
        version.setText("版本 " + app.versionName);
        root.addView(version);
        agreementText = new TextView(this);
        agreementText.setText("用户协议");
        agreementText.setPadding(0, dpToPx(10), 0, dpToPx(10));
        agreementText.setOnClickListener(new AboutClickListener(this));
        root.addView(agreementText);
        setContentView(root);
    }
}
