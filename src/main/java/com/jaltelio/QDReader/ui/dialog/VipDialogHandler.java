/*
 * Handles two server replies for VipUpgradeView on the Looper thread of the thread that created
 * this handler. Message 1 closes the progress dialog and toasts the server message; on success it
 * also closes the avatar popup and refreshes the user center. Message 2 closes the upgrade dialog
 * and hands the status JSON to the owner's updateStatus.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

final class VipDialogHandler extends Handler {
    final VipUpgradeView owner;

    VipDialogHandler(VipUpgradeView owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message message) {
        switch(message.what) {
            case 1:
                if(this.owner.progressDialog != null && this.owner.progressDialog.isShowing()) {
                    this.owner.progressDialog.dismiss();
                }

                JSONObject response = (JSONObject)message.obj;
                if(response == null) {
                    // Toast duration 1 is LENGTH_LONG. A null response ends handling here, which
                    // leaves the avatar popup open.
                    Toast.makeText(this.owner.activity, "加载失败，请检查网络", 1).show();
                    return;
                }

                try {
                    int resultCode = response.getInt("Result");
                    String resultMessage = response.getString("Message");
                    // A nonzero Result shows the message and stops; only a Result of 0 reaches the
                    // dismiss and refresh below.
                    if(resultCode != 0) {
                        Toast.makeText(this.owner.activity, resultMessage, 1).show();
                        return;
                    }

                    Toast.makeText(this.owner.activity, resultMessage, 1).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                this.owner.userCenter.dismissAvatarPopup();
                this.owner.userCenter.refreshContent();
                break;
            case 2:
                JSONObject status;
                if(this.owner.upgradeDialog != null && this.owner.upgradeDialog.isShowing()) {
                    this.owner.upgradeDialog.dismiss();
                }

                status = (JSONObject)message.obj;
                // A null status shows a toast and leaves owner.result unchanged.
                if(status == null) {
                    Toast.makeText(this.owner.activity, "加载失败，请检查网络", 1).show();
                    return;
                }

                this.owner.result = status;
                this.owner.updateStatus();
            default:
        }
    }
}
