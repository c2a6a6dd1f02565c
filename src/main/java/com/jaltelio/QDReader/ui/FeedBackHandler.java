/*
 * Turns the feedback reply into a message for the user and closes the form on success.
 */
package com.jaltelio.QDReader.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import org.json.JSONObject;

/** The submit result: success thanks the user and closes the form; otherwise the form stays. */
final class FeedBackHandler extends Handler {
    final SubmitFeedBackActivity activity;

    FeedBackHandler(SubmitFeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // The loading layer is hidden whatever the outcome.
        activity.loadingLayout.setVisibility(View.GONE);
        JSONObject reply = (JSONObject) msg.obj;
        if (reply == null) {
            activity.toast.show(activity, "提交失败，请检查网络", 0);
        } else if (reply.optInt("Result", -1) == 0) {
            activity.toast.show(activity, "感谢您的反馈", 0);
            activity.finish();
        } else {
            activity.toast.show(activity, reply.optString("Message"), 0);
        }
    }
}
