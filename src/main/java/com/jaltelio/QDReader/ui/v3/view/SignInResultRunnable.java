/*
 * Loads the sign-in info through the view's pageDrawer and passes the resulting JSON to uiHandler
 * as the obj of message 9.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.os.Message;

import org.json.JSONObject;

final class SignInResultRunnable implements Runnable {
    final SignInInfoLoader loader;

    SignInResultRunnable(SignInInfoLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        // pageDrawer must already be set; SignInInfoLoader creates it before scheduling this
        // runnable.
        JSONObject info = this.loader.outer.pageDrawer.loadSignInInfo();
        String debugText = "签到明细信息===" + info;
        Message message = new Message();
        message.what = 9;
        message.obj = info;
        this.loader.outer.uiHandler.sendMessage(message);
    }
}
