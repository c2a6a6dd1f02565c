/*
 * Fills the front-page panel with featured games. Loading starts in the constructor on a
 * background task, and the reply comes back to the main-thread handler, which rebuilds the panel
 * with one GameIndexPage per game. The static accessors expose the activity, network helper and
 * handler to the task and listener classes.
 */
package com.jaltelio.QDReader.Game;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jaltelio.QDReader.book.ImageLoader;
import com.jaltelio.QDReader.http.JsonRequest;

import java.util.ArrayList;

import org.json.JSONObject;

/** The game centre's front page: the featured games from the server, one GameIndexPage each. */
final class QDGameViewManage {
    final GameBaseActivity activity;
    final LinearLayout panel;
    final JsonRequest networkHelper;
    final ImageLoader imageLoader;
    ArrayList items = new ArrayList();
    /**
     * Only a reply whose "Result" is 0 is accepted; a missing "Result" counts as -1 and fails.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject json = (JSONObject) msg.obj;
            if (json == null || json.optInt("Result", -1) != 0) {
                Toast.makeText(activity, "加载失败，请检查网络", Toast.LENGTH_LONG).show();
                return;
            }
            // The list is replaced, and the panel is cleared before rebuilding so a second reply
            // does not duplicate rows.
            items = GameModel.items(json.optJSONArray("Data"));
            panel.removeAllViews();
            for (int i = 0; i < items.size(); i++) {
                panel.addView(new GameIndexPage(QDGameViewManage.this, (GameModel.GameItem) items.get(i)));
            }
        }
    };

    QDGameViewManage(GameBaseActivity activity, LinearLayout panel) {
        this.activity = activity;
        this.panel = panel;
        networkHelper = new JsonRequest(activity);
        imageLoader = new ImageLoader(activity);
        // Loading begins as soon as the manager exists; the panel stays empty until the handler
        // gets a reply.
        activity.runInBackground(new LoadGameFpageTask(this));
    }

    /**
     * Starts the screen with the id stored as an int extra under the given key.
     */
    final void startDetail(Context context, Class screen, int id, String key) {
        Intent intent = new Intent(context, screen);
        intent.putExtra(key, id);
        context.startActivity(intent);
    }

    static GameBaseActivity getActivity(QDGameViewManage manager) {
        return manager.activity;
    }

    static JsonRequest getNetworkHelper(QDGameViewManage manager) {
        return manager.networkHelper;
    }

    static Handler getHandler(QDGameViewManage manager) {
        return manager.handler;
    }
}
