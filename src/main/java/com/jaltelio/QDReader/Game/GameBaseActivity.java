/*
 * Hosts the game centre screen, whose whole tab layout and front-page loading come from the
 * manager built in onCreate, and logs game openings for statistics.
 */
package com.jaltelio.QDReader.Game;

import android.os.Bundle;
import android.view.Window;

import com.jaltelio.QDReader.ui.BaseActivity;

/** The game centre (find tab): the front-page tab and the "my games" tab of QDMyGameViewManage. */
public class GameBaseActivity extends BaseActivity {
    QDMyGameViewManage manager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since Android refuses window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        manager = new QDMyGameViewManage(this);
        setContentView(manager.rootView);
    }

    /** Records the opening of a game's page (from the page, position and info URL named) for statistics. */
    public final void openGameInfo(int gameId, String gameName, String tag, String page, String position, String infoUrl,
            String action, String extra) {
        // Name and tag are joined with a bar and the URL gets extra appended; e.g. name "A", tag
        // "B", extra "" gives label "A|B" and the bare URL.
        trackEvent(action, page, String.valueOf(gameId), position, gameName + "|" + tag, infoUrl + extra);
    }
}
