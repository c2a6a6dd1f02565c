/*
 * Shows one game's details, fetched off the main thread and delivered back through a handler that
 * fills the text view and reveals the start button. The game id comes from the launching intent,
 * and starting the game hands the URL from the reply to the in-app browser.
 */
package com.jaltelio.QDReader.Game;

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
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.BrowserActivity;

import org.json.JSONObject;

/** A game's page (extra "gameId") from the server's game info; "start" opens the game's page in the browser. */
public class GameDetailActivity extends BaseActivity {
    int gameId;
    TextView infoText;
    Button startButton;
    String gameUrl;
    /**
     * Built during construction on the main thread, so handleMessage runs there and may touch
     * views.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject json = (JSONObject) msg.obj;
            // A failed request (null) and a reply without a "Data" object both end in the failure
            // text.
            JSONObject data = json == null ? null : json.optJSONObject("Data");
            if (data == null) {
                infoText.setText("加载失败，请检查网络");
                return;
            }
            // optString yields an empty string when "Url" is absent, so the button always carries
            // a non-null value once shown.
            gameUrl = data.optString("Url");
            infoText.setText(data.optString("GameName") + "  " + data.optString("Tag") + "\n" + data.optString("Mark") + "\n\n"
                    + data.optString("Description"));
            startButton.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Falls back to 0 when the extra is missing, and the request is still sent with that id.
        gameId = getIntent().getIntExtra("gameId", 0);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
        infoText = new TextView(this);
        infoText.setText("正在加载…");
        root.addView(infoText);
        startButton = new Button(this);
        startButton.setText("开始游戏");
        // Kept hidden until a reply arrives, so gameUrl is set before any tap can read it.
        startButton.setVisibility(View.GONE);
        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(GameDetailActivity.this, BrowserActivity.class);
                intent.putExtra("Url", gameUrl);
                startActivity(intent);
            }
        });
        root.addView(startButton);
        setContentView(root);
        // The network call stays off the main thread; its result, possibly null, travels as the
        // message object.
        runInBackground(new Runnable() {
            public void run() {
                JSONObject json = new JsonRequest(GameDetailActivity.this).fetchJson("http://api.reader.example/GameArea/GetGameInfo.ashx?gameId=" + gameId, "UTF-8");
                handler.sendMessage(handler.obtainMessage(0, json));
            }
        });
    }
}
