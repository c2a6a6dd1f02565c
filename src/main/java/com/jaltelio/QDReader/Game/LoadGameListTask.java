/*
 * Fetches the game list as JSON and posts it to the my-games manager's handler in a message with
 * what set to 1. The call to fetchJson blocks the thread that runs this task.
 */
package com.jaltelio.QDReader.Game;

import android.os.Message;

import org.json.JSONObject;

final class LoadGameListTask
    implements Runnable
{

    final QDMyGameViewManage manager;

    LoadGameListTask(QDMyGameViewManage qdmygameviewmanage)
    {
    	manager = qdmygameviewmanage;
    }

    @Override
    public final void run()
    {
        JSONObject jsonobject = QDMyGameViewManage.getNetworkHelper(manager).fetchJson("http://api.reader.example/GameArea/GetGameList.ashx", "UTF-8");
        android.os.Message message = new android.os.Message();
        // The handler identifies this result by what == 1 and reads the JSON from obj as returned
        // by fetchJson.
        message.what = 1;
        message.obj = jsonobject;
        QDMyGameViewManage.getHandler(manager).sendMessage(message);
    }
}
