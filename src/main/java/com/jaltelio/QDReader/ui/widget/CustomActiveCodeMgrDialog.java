/*
 * onCreate builds the layout in code: a title, a code field, a message line and an OK button. A
 * click reads the code, disables the button and runs the request through runInBackground. The
 * request always posts exactly one message. The handler reads that message, enables the button
 * again and shows the outcome.
 */
package com.jaltelio.QDReader.ui.widget;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.http.JsonRequest;
import com.jaltelio.QDReader.ui.BaseActivity;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Active code dialog (an activity in dialog form). DIALOG_STATUS 1 asks for a code and redeems it
 * through the server; the answer's message is shown, and a redeemed code closes the dialog.
 */
public class CustomActiveCodeMgrDialog extends BaseActivity implements View.OnClickListener {
    EditText codeEdit;
    TextView messageText;
    Button okButton;
    /**
     * The handler is made without an explicit Looper, so it is bound to the thread that creates
     * the activity, and the UI changes in handleMessage run on that thread.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            okButton.setEnabled(true);
            JSONObject json = (JSONObject) msg.obj;
            if (json == null) {
                messageText.setText("加载失败，请检查网络");
            } else if (json.optInt("Result", -1) == 0) {
                toast.show(CustomActiveCodeMgrDialog.this, json.optString("Message"), 0);
                finish();
            } else {
                messageText.setText(json.optString("Message"));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dpToPx(16), dpToPx(16), dpToPx(16), dpToPx(16));
        TextView title = new TextView(this);
        title.setText("激活码");
        root.addView(title);
        codeEdit = new EditText(this);
        codeEdit.setHint("输入激活码");
        root.addView(codeEdit);
        messageText = new TextView(this);
        root.addView(messageText);
        okButton = new Button(this);
        okButton.setText("确定");
        okButton.setOnClickListener(this);
        root.addView(okButton);
        // With no DIALOG_STATUS extra the status is 1. Any other value hides the field and the
        // button, leaving only the title and the message line.
        if (getIntent().getIntExtra("DIALOG_STATUS", 1) != 1) {
            codeEdit.setVisibility(View.GONE);
            okButton.setVisibility(View.GONE);
        }
        setContentView(root);
    }

    @Override
    public void onClick(View v) {
        final String code = codeEdit.getText().toString().trim();
        if (code.length() == 0) {
            messageText.setText("请输入激活码");
            return;
        }
        // The button stays disabled until the handler runs, so a second request can't start while
        // one is pending.
        okButton.setEnabled(false);
        runInBackground(new Runnable() {
            public void run() {
                JSONObject json = null;
                try {
                    // The code is URL-encoded as UTF-8 for the query string. An exception from
                    // encoding or fetching leaves json null, and the handler reports that as a
                    // network failure.
                    json = new JsonRequest(CustomActiveCodeMgrDialog.this).fetchJson(
                            "http://api.reader.example/api/ActiveCode.ashx?Code=" + URLEncoder.encode(code, "UTF-8"), "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.sendMessage(handler.obtainMessage(0, json));
            }
        });
    }
}
