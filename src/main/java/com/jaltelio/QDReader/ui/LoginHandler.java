package com.jaltelio.QDReader.ui;

import android.os.Message;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.snda.account.login.callback.LoginListener;

/** Sign-in SDK callback of BaseActivity.login: keeps the token and posts what=3 (arg1 1 ok, 0 failed). */
final class LoginHandler implements LoginListener {
    final BaseActivity activity;

    LoginHandler(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(String token) {
        SettingAccess.putSetting(activity.getDataAccess(), "SettingCmfuToken", token);
        send(1);
    }

    @Override
    public final void onFailure(int code, String message) {
        send(0);
    }

    private void send(int result) {
        Message msg = new Message();
        msg.what = 3;
        msg.arg1 = result;
        activity.handler.sendMessage(msg);
    }
}
