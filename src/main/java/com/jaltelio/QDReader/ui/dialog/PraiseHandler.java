package com.jaltelio.QDReader.ui.dialog;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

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
                // The loading view hides and the content shows before the result is checked, so
                // they switch even on failure.
                if(this.owner.loadingView != null) {
                    this.owner.loadingView.setVisibility(8);
                }

                this.owner.contentView.setVisibility(0);

                try {
                    JSONObject obj = (JSONObject)message.obj;

                    // A null result means the fetch failed; updateView is skipped.
                    if(obj == null) {
                        Toast.makeText(this.owner.activity, "加载失败，请检查网络", 0).show();
                        return;
                    }

                    // getJSONObject throws if Data is missing, but the catch still lets updateView
                    // run with the old list.
                    this.owner.data = obj.getJSONObject("Data");
                    if(this.owner.data != null && this.owner.data.has("UserGreatInfos")) {
                        this.owner.userGreatInfos = this.owner.data.getJSONArray("UserGreatInfos");
                    }
                } catch (Exception e) {
					e.printStackTrace();
                }

                this.owner.updateView();
            default:
        }
    }
}
