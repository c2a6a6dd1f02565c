/*
 * Handles a tap on the second game of a list row by opening its detail screen and logging the
 * opening, both through the owning manager reached via the adapter.
 */
package com.jaltelio.QDReader.Game;

import android.view.View;

/** The second game of a list row: opens its detail, like GameInfoClickListener does for the first. */
final class GameSecondClickListener implements View.OnClickListener {
    private final GameModel.GameItem item;
    final GameListAdapter outer;

    GameSecondClickListener(GameListAdapter adapter, GameModel.GameItem item) {
        outer = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // The id goes under the key "gameId", the one GameDetailActivity reads.
        GameListAdapter.getOwner(outer).startDetail(QDMyGameViewManage.getActivity(GameListAdapter.getOwner(outer)), GameDetailActivity.class, item.getSecondGameId(), "gameId");
        // Logged after the screen starts; page and position are both "GameIndex" and the empty
        // extra leaves the URL unchanged.
        QDMyGameViewManage.getActivity(GameListAdapter.getOwner(outer)).openGameInfo(item.getSecondGameId(), item.getSecondName(), item.getSecondTag(), "GameIndex", "GameIndex", "http://api.reader.example/GameArea/GetGameInfo.ashx", "ShowGame", "");
    }
}
