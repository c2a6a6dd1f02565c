/*
 * Click handler for the first game in a row of the my-games grid: it opens GameDetailActivity
 * through the adapter's owning manager with the item's game id, then passes the id, name and tag
 * to GameBaseActivity.openGameInfo.
 */
package com.jaltelio.QDReader.Game;

import android.view.View;

final class GameInfoClickListener implements View.OnClickListener {
	private final GameModel.GameItem item;
    final GameListAdapter outer;

    GameInfoClickListener(GameListAdapter gamelistadapter, GameModel.GameItem gameitem)
    {
    	outer = gamelistadapter;
        item = gameitem;
    }

    @Override
    public final void onClick(View view)
    {
    	// getOwner is the adapter's static accessor for its manager, so this listener holds only
    	// the adapter.
    	GameListAdapter.getOwner(outer).startDetail(QDMyGameViewManage.getActivity(GameListAdapter.getOwner(outer)), GameDetailActivity.class, item.getGameId(), "gameId");
        ((GameBaseActivity)QDMyGameViewManage.getActivity(GameListAdapter.getOwner(outer))).openGameInfo(item.getGameId(), item.getGameName(), item.getGameTag(), "GameIndex", "GameIndex", "http://api.reader.example/GameArea/GetGameInfo.ashx", "ShowGame", "");
    }
}
