/*
 * Handles message 1, which carries the praise ranking JSON, on the Looper thread of the thread
 * that created this handler. It stores the data on the owning PraiseTopView and asks it to
 * refresh.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;
import android.view.View;

import org.json.JSONObject;

final class PraiseHandler extends Handler {
    final PraiseTopView owner;

    PraiseHandler(PraiseTopView owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        switch(message.what) {
            case 1:
                if(this.owner.loadingLayout != null) {
                    this.owner.loadingLayout.setVisibility(View.GONE);
                }

                // The loading view is hidden and the content shown before parsing, so the loading
                // view goes away even when the result is null.
                this.owner.contentLayout.setVisibility(View.VISIBLE);

                try {
                    JSONObject obj = (JSONObject)message.obj;

                    // A null result shows a short toast (duration 0 is LENGTH_SHORT) and returns
                    // without calling updateView.
                    if(obj == null) {
                        Toast.makeText(this.owner.activity, "加载失败，请检查网络", 0).show();
                        return;
                    }

                    // getJSONObject throws when "Data" is missing. The catch then leaves
                    // praiseInfo and topUsers at their earlier values, and updateView still runs.
                    this.owner.praiseInfo = obj.getJSONObject("Data");
                    if(this.owner.praiseInfo != null && this.owner.praiseInfo.has("UserGreatInfos")) {
                        this.owner.topUsers = this.owner.praiseInfo.getJSONArray("UserGreatInfos");
                    }
                } catch (Exception e) {
					e.printStackTrace();
                }

                this.owner.updateView();
            default:
        }
    }
}
