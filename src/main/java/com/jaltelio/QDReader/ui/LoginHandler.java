/*
 * Works in two stages: onSuccess stores the token and clears cookies on the calling thread, then a
 * background task resolves the user id over the network and records that user. Both outcomes, and
 * onFailure too, end in send, which hands the result to the activity's handler, where the what
 * value 3 marks a login result.
 */
package com.jaltelio.QDReader.ui;

import android.os.Message;
import android.webkit.CookieManager;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.network.BookApiRequest;
import com.snda.account.login.callback.LoginListener;

import org.json.JSONObject;

/**
 * Sign-in SDK callback of BaseActivity.login: keeps the token (SettingCmfuToken, the cmfuToken
 * cookie), asks the server whose it is and keeps that user (SettingUserToken), then posts what=3
 * (arg1 1 signed in, 0 failed).
 */
final class LoginHandler implements LoginListener {
    final BaseActivity activity;

    LoginHandler(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(final String token) {
        SettingAccess.putSetting(activity.getDataAccess(), "SettingCmfuToken", token);
        // A previous account's cookie would be sent instead of the new token (CookieHelper only sets a missing one).
        CookieManager.getInstance().removeAllCookie();
        // The user-id request is network work, so it goes through runInBackground instead of
        // running on the calling thread.
        activity.runInBackground(new Runnable() {
            public void run() {
                long userId = new BookApiRequest(activity).fetchUserId();
                // A non-positive id counts as failure and leaves SettingUserToken untouched.
                if (userId > 0) {
                    try {
                        SettingAccess.putSetting(activity.getDataAccess(), "SettingUserToken", new JSONObject().put("UserId", userId)
                                .put("NickName", "").put("VipLevel", 0).put("UserKey", token).toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                send(userId > 0 ? 1 : 0);
            }
        });
    }

    @Override
    public final void onFailure(int code, String message) {
        send(0);
    }

    private void send(int result) {
        // A fresh Message goes to activity.handler, which delivers it on that handler's own
        // thread.
        Message msg = new Message();
        msg.what = 3;
        msg.arg1 = result;
        activity.handler.sendMessage(msg);
    }
}
