/*
 * Reports an account authorisation with one form POST run on the activity's background runner. The
 * answer is ignored, so a failure is silent and the caller never waits.
 */
package com.jaltelio.QDReader.components;

import com.jaltelio.QDReader.book.NetworkHelper;
import com.jaltelio.QDReader.ui.BaseActivity;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

/** Tells the server, in the background, of a share account the user has just authorised. */
public final class LoginReporter {
    public static void report(final BaseActivity activity, final String loginInfo) {
        activity.runInBackground(new Runnable() {
            public void run() {
                ArrayList params = new ArrayList();
                params.add(new BasicNameValuePair("Info", loginInfo));
                // The returned text, null included, is discarded; nothing is retried.
                NetworkHelper.post(activity, "http://api.reader.example/api/ReportThirdPartyLogin.ashx", params);
            }
        });
    }
}
