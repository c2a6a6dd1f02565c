/*
 * Fetches today's book from the server in the background and shows its name, author and text, with
 * a button that opens the book's page. The JSON reply reaches this class's own handler as msg.obj.
 * The button appears only after a reply with Data arrives, so bookId is set before it can be
 * tapped.
 */
package com.jaltelio.QDReader.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.http.JsonRequest;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;

import org.json.JSONObject;

/** Daily reading (the notice ad's Type 0): today's book from the server, with a button to its page. */
public class DailyReadingActivity extends BaseActivity {
    TextView contentText;
    Button openButton;
    int bookId;
    /**
     * Created on the main thread during field setup, so handleMessage runs there and can update
     * views.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject json = (JSONObject) msg.obj;
            JSONObject data = json == null ? null : json.optJSONObject("Data");
            // A null reply and a reply without Data show the same failure text and keep the button
            // hidden.
            if (data == null) {
                contentText.setText("加载失败，请检查网络");
                return;
            }
            // 0 when the reply has no BookId.
            bookId = data.optInt("BookId");
            // Example: BookName A, AuthorName B and Content C give A in title brackets, a space,
            // B, a blank line, then C.
            contentText.setText("《" + data.optString("BookName") + "》 " + data.optString("AuthorName") + "\n\n" + data.optString("Content"));
            openButton.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
        contentText = new TextView(this);
        contentText.setText("正在加载…");
        root.addView(contentText);
        openButton = new Button(this);
        openButton.setText("查看本书");
        openButton.setVisibility(View.GONE);
        openButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(DailyReadingActivity.this, ShowBookActivity.class);
                intent.putExtra("QDBookId", bookId);
                startActivity(intent);
            }
        });
        root.addView(openButton);
        setContentView(root);
        runInBackground(new Runnable() {
            public void run() {
                JSONObject json = new JsonRequest(DailyReadingActivity.this).fetchJson("http://api.reader.example/api/GetDailyReading.ashx", "UTF-8");
                // The result, possibly null, is passed as msg.obj; what is not read.
                handler.sendMessage(handler.obtainMessage(0, json));
            }
        });
    }
}
