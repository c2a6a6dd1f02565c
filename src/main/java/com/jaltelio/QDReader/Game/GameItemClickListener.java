/*
 * Opens the detail screen for an entry of the manager's myGameList and applies the app's enter and
 * exit animations to that switch.
 */
package com.jaltelio.QDReader.Game;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader_C151460.R;

final class GameItemClickListener implements View.OnClickListener {
	private final View view;
    final QDMyGameViewManage manager;

    GameItemClickListener(QDMyGameViewManage qdmygameviewmanage, View view1)
    {
    	manager = qdmygameviewmanage;
        view = view1;
    }

    @Override
    public final void onClick(View view1)
    {
        Intent intent = new Intent(QDMyGameViewManage.getActivity(manager), GameDetailActivity.class);
        // The position is read from the tag of the view given at construction, not from the
        // clicked view, so that tag must be an Integer index into myGameList whose element is a
        // GameListItem.
        intent.putExtra("gameId", ((GameModel.GameListItem)manager.myGameList.get(((Integer)view.getTag()).intValue())).getGameId());
        QDMyGameViewManage.getActivity(manager).startActivity(intent);
        ((Activity)QDMyGameViewManage.getActivity(manager)).overridePendingTransition(R.anim.activity_visible, R.anim.activity_gone);
    }
}
