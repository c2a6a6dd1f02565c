/*
 * Shows two SMS charge buttons and starts UnicomCdmaMessageChargeActivity for the one tapped.
 * onCreate logs the visit together with its Source extra. onClick checks the login first; when
 * signed out it starts the login flow and goes no further. The channel depends on which button was
 * tapped, and Source is passed on as key.
 */
package com.jaltelio.QDReader.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.v3.UnicomCdmaMessageChargeActivity;

/**
 * Top-up entry: picks the SMS charge of the user's carrier (UnicomCdmaMessageChargeActivity with
 * channel WCDMA or CDMA). The "Source" extra tells where it was opened from. Signed-out users sign
 * in first, since a charge goes to an account.
 */
public class ChargeMainActivity extends BaseActivity implements View.OnClickListener {
    String source;
    Button unicomButton;
    Button telecomButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        source = getIntent().getStringExtra("Source");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
        TextView title = new TextView(this);
        title.setText("充值");
        title.setTextSize(20);
        root.addView(title);
        unicomButton = new Button(this);
        unicomButton.setText("联通短信充值");
        root.addView(unicomButton);
        telecomButton = new Button(this);
        telecomButton.setText("电信短信充值");
        root.addView(telecomButton);
        unicomButton.setOnClickListener(this);
        telecomButton.setOnClickListener(this);
        setContentView(root);
        // A missing Source is logged as an empty string.
        trackEvent("Charge", "", "", source == null ? "" : source, "", String.valueOf(app.getUid()));
    }

    @Override
    public void onClick(View v) {
        // Nothing is started without a login; the user has to tap again after signing in.
        if (!isLoggedIn()) {
            startLoginFlow();
            return;
        }
        Intent intent = new Intent(this, UnicomCdmaMessageChargeActivity.class);
        // Any view other than the telecom button, which here means the unicom button, gets WCDMA.
        intent.putExtra("channel", v == telecomButton ? "CDMA" : "WCDMA");
        intent.putExtra("url", "http://m.bookstore.example/HuaJianPay/Trade.ashx");
        // Null when the screen was opened without Source.
        intent.putExtra("key", source);
        startActivity(intent);
    }
}
