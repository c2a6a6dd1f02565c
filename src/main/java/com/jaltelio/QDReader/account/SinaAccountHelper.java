/*
 * Receives the Weibo SDK's authorisation outcome, stores the granted access token in settings and
 * forwards every outcome to an optional listener set by the view. The signed-in user is parsed
 * from the stored user token when the helper is built.
 */
package com.jaltelio.QDReader.account;

import android.os.Bundle;
import android.widget.Toast;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.model.UserModel;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.weibo.sdk.android.WeiboAuthListener;

/**
 * Sina Weibo binding of the signed-in user (currentUser): receives the SDK's authorisation
 * (SsoHandler.authorize(helper)), keeps the token, and passes the outcome to the view's listener.
 */
public class SinaAccountHelper implements WeiboAuthListener {
    final BaseActivity activity;
    public UserModel currentUser;
    WeiboAuthListener authListener;

    public SinaAccountHelper(BaseActivity activity) {
        this.activity = activity;
        // Uses an empty string as the stored value when no user token has been saved.
        currentUser = UserModel.parse(SettingAccess.getSetting(activity.getDataAccess(), "SettingUserToken", ""));
    }

    public void setOnAuthListener(WeiboAuthListener listener) {
        authListener = listener;
    }

    @Override
    public void onComplete(Bundle values) {
        // The token is saved before the listener runs, so the listener already sees it stored;
        // getString yields null when the key is absent.
        SettingAccess.putSetting(activity.getDataAccess(), "SettingSinaToken", values.getString("access_token"));
        if (authListener != null) {
            authListener.onComplete(values);
        }
    }

    @Override
    public void onError(String message) {
        // The toast is shown even when no listener is set.
        Toast.makeText(activity, "新浪微博授权失败：" + message, Toast.LENGTH_SHORT).show();
        if (authListener != null) {
            authListener.onError(message);
        }
    }

    @Override
    public void onCancel() {
        // A cancel saves nothing and shows nothing; it is only forwarded.
        if (authListener != null) {
            authListener.onCancel();
        }
    }
}
