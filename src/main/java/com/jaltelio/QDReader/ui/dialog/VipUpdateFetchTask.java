/*
 * Background job that calls the VIP upgrade API with a=u. It then posts the returned JSON to the
 * owning view's handler as message 1, so the handler makes any view changes and this job touches
 * no views.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.os.Message;

import org.json.JSONObject;

final class VipUpdateFetchTask implements Runnable {
    VipUpdateFetchTask(VipUpgradeView view) {
        owner = view;
    }

    @Override
    public final void run() {
        JSONObject response = owner.dataApi.fetchJson("http://mobile.reader.example/api/VipUpgrade.ashx?a=u", "UTF-8");
        // message 1 carries the upgrade result
        Message message = new Message();
        message.what = 1;
        message.obj = response;
        owner.handler.sendMessage(message);
    }

    final VipUpgradeView owner;
}
