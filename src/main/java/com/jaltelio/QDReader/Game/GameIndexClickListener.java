/*
 * Click handler for one game on the game index page: it asks the host to open GameDetailActivity
 * with the item's index game id under the "gameId" key, then passes the game's id, name and tag to
 * the activity's openGameInfo.
 */
package com.jaltelio.QDReader.Game;

import android.view.View;

final class GameIndexClickListener implements View.OnClickListener {
	private final GameModel.GameItem item;
    final GameIndexPage page;

    GameIndexClickListener(GameIndexPage gameindexpage, GameModel.GameItem gameitem)
    {
    	page = gameindexpage;
        item = gameitem;
    }

    @Override
    public final void onClick(View view)
    {
    	// The second call casts the same activity to GameBaseActivity, so that activity must be
    	// one, or a ClassCastException follows.
    	GameIndexPage.getHost(page).startDetail(QDGameViewManage.getActivity(GameIndexPage.getHost(page)), GameDetailActivity.class, item.getIndexGameId(), "gameId");
        ((GameBaseActivity)QDGameViewManage.getActivity(GameIndexPage.getHost(page))).openGameInfo(item.getIndexGameId(), item.getIndexGameName(), item.getIndexGameTag(), "GameIndex", "GameIndex", "http://api.reader.example/GameArea/GetGameInfo.ashx", "ShowGame", "");
    }
}
