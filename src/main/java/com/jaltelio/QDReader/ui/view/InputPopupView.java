/*
 * Vertical panel with a nickname field and an OK button, prefilled from owner.userCenterData. OK
 * trims the text and rejects empty input. It then fetches the change request in the background,
 * with the name URL-encoded as UTF-8. The reply goes to the handler, which shows its Message and,
 * on Result 0, dismisses the owner's popup and refreshes its content.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jaltelio.QDReader.ui.GroupActivity.UserCenterActivity;

import java.net.URLEncoder;

import org.json.JSONObject;

/** Nickname editor shown in the user centre's bottom popup; OK sends the new name to the server. */
final class InputPopupView extends LinearLayout implements View.OnClickListener {
    final UserCenterActivity activity;
    final UserCenterView owner;
    final EditText nameEdit;
    final Button okButton;
    /**
     * The handler is created in the field initialiser, so it uses the looper of the thread that
     * builds the view. Its obj is the reply JSONObject, or null when the fetch failed.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject reply = (JSONObject) msg.obj;
            if (reply == null) {
                Toast.makeText(activity, "加载失败，请检查网络", Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(activity, reply.optString("Message"), Toast.LENGTH_LONG).show();
            // optInt's default of -1 makes a missing Result count as failure, so the popup stays
            // open.
            if (reply.optInt("Result", -1) == 0) {
                owner.dismissAvatarPopup();
                owner.refreshContent();
            }
        }
    };

    InputPopupView(UserCenterActivity activity, UserCenterView owner) {
        super(activity);
        this.activity = activity;
        this.owner = owner;
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        nameEdit = new EditText(activity);
        nameEdit.setHint("输入新的昵称");
        // With no user data yet, the field starts empty.
        if (owner.userCenterData != null) {
            nameEdit.setText(owner.userCenterData.optString("NickName"));
        }
        addView(nameEdit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        okButton = new Button(activity);
        okButton.setText("确定");
        okButton.setOnClickListener(this);
        addView(okButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public final void onClick(View v) {
        final String name = nameEdit.getText().toString().trim();
        if (name.length() == 0) {
            Toast.makeText(activity, "昵称不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        activity.runInBackground(new Runnable() {
            public void run() {
                JSONObject reply = null;
                try {
                    reply = owner.dataLoader.fetchJson("http://api.reader.example/BookStoreAPI/ChangeNickName.ashx?NickName="
                            + URLEncoder.encode(name, "UTF-8"), "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The message is sent even when the fetch threw, with a null reply, so the handler
                // can report the failure.
                handler.sendMessage(handler.obtainMessage(0, reply));
            }
        });
    }
}
