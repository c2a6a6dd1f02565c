/*
 * Background task for the user centre's redeem action. It sends the code and works out the toast
 * text and the outcome off the UI thread. It then posts both to the panel's handler, which shows
 * the toast and refreshes the panel on success.
 */
package com.jaltelio.QDReader.ui.view;

import android.widget.Toast;

import com.jaltelio.QDReader.http.JsonRequest;

import java.net.URLEncoder;

import org.json.JSONObject;

/** Redeems the card code typed in the user centre (kept in imageFileName) and shows the server's answer. */
final class RenameCallback implements Runnable {
    final RenameConfirmListener owner;

    RenameCallback(RenameConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Reaches the panel through the owning RenameConfirmListener and its
        // UserCenterClickListener.
        final UserCenterView panel = UserCenterClickListener.getPanel(RenameConfirmListener.getOwner(owner));
        JSONObject reply = null;
        try {
            // The code is URL-encoded as UTF-8. A failed encode or fetch is only logged and leaves
            // reply null.
            reply = new JsonRequest(panel.activity).fetchJson("http://api.reader.example/api/ActiveCode.ashx?Code="
                    + URLEncoder.encode(panel.imageFileName, "UTF-8"), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null reply gives a fixed failure text. Otherwise the server's Message is shown, which
        // is empty when the field is missing.
        final String message = reply == null ? "加载失败，请检查网络" : reply.optString("Message");
        // Success requires Result to be exactly 0. A missing Result counts as -1, so it counts as
        // failure.
        final boolean redeemed = reply != null && reply.optInt("Result", -1) == 0;
        // message and redeemed are final locals, so the posted runnable can read them on the
        // handler's thread.
        panel.handler.post(new Runnable() {
            public void run() {
                Toast.makeText(panel.activity, message, Toast.LENGTH_LONG).show();
                if (redeemed) {
                    panel.refreshContent();
                }
            }
        });
    }
}
