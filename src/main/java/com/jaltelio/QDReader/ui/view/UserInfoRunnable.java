package com.jaltelio.QDReader.ui.view;

import android.os.Message;

import org.json.JSONObject;

/**
 * Fetches user info and hands it to the view's handler as message 1, with the JSON in obj. A null
 * result is sent as it is.
 */
final class UserInfoRunnable
  implements Runnable
{
  UserInfoRunnable(UserCenterView paramUserCenterView)
  {
	  userCenterView=paramUserCenterView;
  }

  @Override
  public final void run()
  {
    JSONObject localJSONObject = this.userCenterView.dataLoader.getUserInfo();
    String str = "------json----getUserInfo" + localJSONObject;
    Message localMessage = new Message();
    localMessage.what = 1;
    localMessage.obj = localJSONObject;
    this.userCenterView.handler.sendMessage(localMessage);
  }
  
  final UserCenterView userCenterView;

}
