/*
 * An activity with no UI that finishes inside onCreate. It returns the OAuthV2 from its "oauth"
 * extra, or a new one when none came, as result code 2 under the same extra.
 */
package com.jaltelio.QDReader.tencentweibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.weibo.oauthv2.OAuthV2;

/**
 * The Tencent authorisation step (started for request 2 with the "oauth" extra). It hands the
 * OAuth state the SDK ends with back as result 2 with "oauth"; the SDK stand-in never authorises.
 */
public class OAuthV2AuthorizeWebView extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OAuthV2 oAuth = (OAuthV2) getIntent().getSerializableExtra("oauth");
        if (oAuth == null) {
            // A new OAuthV2 keeps the caller from getting a null "oauth" result.
            oAuth = new OAuthV2();
        }
        setResult(2, new Intent().putExtra("oauth", oAuth));
        finish();
    }
}
