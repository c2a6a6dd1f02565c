/*
 * Builds the game centre screen in code: a two-tab header, a scrolling front-page panel owned by
 * QDGameViewManage, and a "my games" panel holding the user's games above a list adapter. Tab
 * clicks swap which panel is visible and enable only the unselected tab. Page loads run on a
 * background task that posts the reply to the main-thread handler, which replaces both lists and
 * calls refreshList to redraw. The static accessors give the listener, adapter and task classes
 * access to the views and helpers.
 */
package com.jaltelio.QDReader.Game;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.book.ImageLoader;
import com.jaltelio.QDReader.http.JsonRequest;
import com.jaltelio.QDReader_C151460.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The game centre's screen: two tabs, the front page (QDGameViewManage) and "my games": the games
 * the user has opened (myGameList) above all games two a row (items), both from the server.
 */
final class QDMyGameViewManage {
    final GameBaseActivity activity;
    final LayoutInflater inflater;
    final JsonRequest networkHelper;
    final ImageLoader imageLoader;
    final LinearLayout rootView;
    final TextView leftTab;
    final TextView rightTab;
    final ScrollView indexPanel;
    final LinearLayout myPanel;
    final LinearLayout myGamesLayout;
    final TextView emptyView;
    final ListView listView;
    final GameListAdapter adapter;
    final QDGameViewManage indexManager;
    /**
     * Rows of up to two games, as built by GameModel.pairs.
     */
    ArrayList items = new ArrayList();
    ArrayList myGameList = new ArrayList();
    /**
     * Written by loadPage before its task starts, so the task can read the requested page.
     */
    int pageNo;
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject json = (JSONObject) msg.obj;
            // A null reply and a reply without "Data" both only toast; the existing lists are
            // kept.
            JSONObject data = json == null ? null : json.optJSONObject("Data");
            if (data == null) {
                Toast.makeText(activity, "加载失败，请检查网络", Toast.LENGTH_LONG).show();
                return;
            }
            // Both lists are replaced together, and refreshList then redraws both views from them.
            myGameList = GameModel.myGames(data.optJSONArray("MyGames"));
            items = GameModel.pairs(data.optJSONArray("Games"));
            refreshList();
        }
    };

    QDMyGameViewManage(GameBaseActivity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        networkHelper = new JsonRequest(activity);
        imageLoader = new ImageLoader(activity);
        rootView = new LinearLayout(activity);
        rootView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout tabs = new LinearLayout(activity);
        leftTab = tab("精品游戏", R.drawable.v3_bookstore_showbook_lefttag_selected);
        rightTab = tab("我的游戏", R.drawable.v3_bookstore_showbook_righttag_unselect);
        // Zero width with weight 1 splits the row evenly; -2 is WRAP_CONTENT height.
        tabs.addView(leftTab, new LinearLayout.LayoutParams(0, -2, 1.0F));
        tabs.addView(rightTab, new LinearLayout.LayoutParams(0, -2, 1.0F));
        rootView.addView(tabs);
        indexPanel = new ScrollView(activity);
        LinearLayout indexList = new LinearLayout(activity);
        indexList.setOrientation(LinearLayout.VERTICAL);
        indexPanel.addView(indexList);
        rootView.addView(indexPanel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        myPanel = new LinearLayout(activity);
        myPanel.setOrientation(LinearLayout.VERTICAL);
        // Hidden at first because the front-page tab starts selected.
        myPanel.setVisibility(View.GONE);
        emptyView = new TextView(activity);
        emptyView.setText("还没有玩过的游戏");
        myPanel.addView(emptyView);
        myGamesLayout = new LinearLayout(activity);
        myGamesLayout.setOrientation(LinearLayout.VERTICAL);
        myPanel.addView(myGamesLayout);
        listView = new ListView(activity);
        adapter = new GameListAdapter(this, (byte) 0);
        listView.setAdapter(adapter);
        myPanel.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        rootView.addView(myPanel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // The selected tab is disabled, so tapping it again does nothing; each tab's click handler
        // swaps the enabled state.
        leftTab.setEnabled(false);
        leftTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                leftTab.setBackgroundResource(R.drawable.v3_bookstore_showbook_lefttag_selected);
                rightTab.setBackgroundResource(R.drawable.v3_bookstore_showbook_righttag_unselect);
                leftTab.setEnabled(false);
                rightTab.setEnabled(true);
                myPanel.setVisibility(View.GONE);
                indexPanel.setVisibility(View.VISIBLE);
            }
        });
        rightTab.setOnClickListener(new ShowMyGamesTabListener(this));
        // Created last, after indexList exists, and its constructor already starts the front-page
        // load.
        indexManager = new QDGameViewManage(activity, indexList);
    }

    /**
     * Builds a centred tab label with 8dp vertical padding over the given background.
     */
    private TextView tab(String text, int background) {
        TextView tab = new TextView(activity);
        tab.setText(text);
        tab.setGravity(android.view.Gravity.CENTER);
        tab.setPadding(0, activity.dpToPx(8), 0, activity.dpToPx(8));
        tab.setBackgroundResource(background);
        return tab;
    }

    /** The user's games and the list of games (page pageNo) come from the server into the handler. */
    static void loadPage(QDMyGameViewManage manager, int pageNo) {
        // Stored before the task is queued so the background work sees the new page number.
        manager.pageNo = pageNo;
        manager.activity.runInBackground(new LoadGameListTask(manager));
    }

    final void refreshList() {
        // Cleared first so repeated replies replace the rows instead of adding to them.
        myGamesLayout.removeAllViews();
        for (int i = 0; i < myGameList.size(); i++) {
            TextView row = new TextView(activity);
            row.setText(((GameModel.GameListItem) myGameList.get(i)).getGameName());
            row.setPadding(activity.dpToPx(10), activity.dpToPx(8), activity.dpToPx(10), activity.dpToPx(8));
            // The tag records the row's index in myGameList and is handed to the click listener
            // along with the row.
            row.setTag(Integer.valueOf(i));
            row.setOnClickListener(new GameItemClickListener(this, row));
            myGamesLayout.addView(row);
        }
        // The empty hint shows only when the user has no games, e.g. size 0 gives VISIBLE.
        emptyView.setVisibility(myGameList.size() == 0 ? View.VISIBLE : View.GONE);
        // Tells the list view to redraw from the current items.
        adapter.notifyDataSetChanged();
    }

    final void startDetail(Context context, Class screen, int id, String key) {
        Intent intent = new Intent(context, screen);
        intent.putExtra(key, id);
        context.startActivity(intent);
    }

    static GameBaseActivity getActivity(QDMyGameViewManage manager) {
        return manager.activity;
    }

    static JsonRequest getNetworkHelper(QDMyGameViewManage manager) {
        return manager.networkHelper;
    }

    static Handler getHandler(QDMyGameViewManage manager) {
        return manager.handler;
    }

    static LayoutInflater getInflater(QDMyGameViewManage manager) {
        return manager.inflater;
    }

    static ImageLoader getImageLoader(QDMyGameViewManage manager) {
        return manager.imageLoader;
    }

    static TextView getLeftTab(QDMyGameViewManage manager) {
        return manager.leftTab;
    }

    static TextView getRightTab(QDMyGameViewManage manager) {
        return manager.rightTab;
    }

    static View getIndexPanel(QDMyGameViewManage manager) {
        return manager.indexPanel;
    }

    static View getMyPanel(QDMyGameViewManage manager) {
        return manager.myPanel;
    }

    static TextView getEmptyView(QDMyGameViewManage manager) {
        return manager.emptyView;
    }
}
