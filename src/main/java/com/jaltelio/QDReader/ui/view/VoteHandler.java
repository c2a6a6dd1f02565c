/*
 * Handles vote-log results on the handler's thread. For message 0 with Result 0, it stores the
 * Data array and refreshes the list; a null result, another Result, or an exception shows a long
 * toast. Other message codes are ignored.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONObject;

final class VoteHandler extends Handler
{
  final DashangView owner;

  VoteHandler(DashangView view)
  {
    super();
    owner = view;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 0:
      JSONObject resultJson = (JSONObject)msg.obj;
      try {
        if ((resultJson != null) && (resultJson.getInt("Result") == 0))
        {
          // optJSONArray returns null when Data is missing, which keeps dataArray null so a later
          // loadVoteLog fetches again.
          owner.dataArray = resultJson.optJSONArray("Data");
          DashangView.refreshList(owner);
        } else {
          Toast.makeText(owner.activity, "加载失败，请检查网络", 1).show();
        }
      }
      catch (Exception e) {
        e.printStackTrace();
        Toast.makeText(owner.activity, "加载失败，请检查网络", 1).show();
      }
      break;
    default:
      break;
    }
  }
}
