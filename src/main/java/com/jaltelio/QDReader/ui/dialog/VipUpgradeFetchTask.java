/*
 * Background job that asks the VIP upgrade API for info with a=g and posts the JSON to the owning
 * view's handler as message 2. VipUpgradeView starts this job from its constructor.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.os.Message;

import org.json.JSONObject;

final class VipUpgradeFetchTask implements Runnable {
    VipUpgradeFetchTask(VipUpgradeView view) {
        owner = view;
    }

    @Override
    public final void run() {
        JSONObject response = owner.dataApi.fetchJson("http://mobile.reader.example/api/VipUpgrade.ashx?a=g", "UTF-8");
        // message 2 carries the upgrade info
        Message message = new Message();
        message.what = 2;
        message.obj = response;
        owner.handler.sendMessage(message);
    }

    final VipUpgradeView owner;
}
