/*
 * Fetches the game front-page list as JSON and hands the result to the manager's handler as a
 * message with what set to 1. It runs on whatever thread calls run and blocks there until
 * fetchJson returns.
 */
package com.jaltelio.QDReader.Game;

import android.os.Message;

import org.json.JSONObject;

final class LoadGameFpageTask
    implements Runnable
{

    final QDGameViewManage manager;

    LoadGameFpageTask(QDGameViewManage qdgameviewmanage)
    {
    	manager = qdgameviewmanage;
    }

    @Override
    public final void run()
    {
        JSONObject jsonobject = QDGameViewManage.getNetworkHelper(manager).fetchJson("http://api.reader.example/GameArea/GetGameFpageList.ashx", "UTF-8");
        android.os.Message message = new android.os.Message();
        // The receiving handler tells this result apart by what == 1; obj carries whatever
        // fetchJson returned.
        message.what = 1;
        message.obj = jsonobject;
        QDGameViewManage.getHandler(manager).sendMessage(message);
    }
}
