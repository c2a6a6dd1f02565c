/*
 * Click handler that switches the game screen to the right-hand tab. It swaps the two tab
 * backgrounds, hides the index panel and shows the my-games panel, then loads page 1 and refreshes
 * the list.
 */
package com.jaltelio.QDReader.Game;

import android.view.View;

import com.jaltelio.QDReader_C151460.R;

final class ShowMyGamesTabListener implements View.OnClickListener {
    final QDMyGameViewManage manager;

    ShowMyGamesTabListener(QDMyGameViewManage qdmygameviewmanage)
    {
    	manager = qdmygameviewmanage;
    }

    @Override
    public final void onClick(View view)
    {
        QDMyGameViewManage.getLeftTab(manager).setBackgroundResource(R.drawable.v3_bookstore_showbook_lefttag_unselect);
        QDMyGameViewManage.getRightTab(manager).setBackgroundResource(R.drawable.v3_bookstore_showbook_righttag_selected);
        QDMyGameViewManage.getLeftTab(manager).setEnabled(true);
        // Disabling the selected tab stops repeat clicks from reloading, and enabling the other
        // lets the user switch back.
        QDMyGameViewManage.getRightTab(manager).setEnabled(false);
        QDMyGameViewManage.getIndexPanel(manager).setVisibility(View.GONE);
        QDMyGameViewManage.getMyPanel(manager).setVisibility(View.VISIBLE);
        QDMyGameViewManage.loadPage(manager, 1);
        // When myGameList is empty at this point the empty view is hidden before refreshList runs.
        if(manager.myGameList.size() == 0)
            QDMyGameViewManage.getEmptyView(manager).setVisibility(View.GONE);
        manager.refreshList();
    }
}
