/*
 * Fetches user info from the UserCenterView's loader and posts it to that view's handler as a
 * message with what 1 and the JSON object as obj.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Message;

import org.json.JSONObject;

final class UserInfoRunnable
  implements Runnable
{
  UserInfoRunnable(UserCenterView view)
  {
	  userCenterView=view;
  }

  @Override
  public final void run()
  {
    JSONObject userInfo = this.userCenterView.dataLoader.getUserInfo();
    String logMsg = "------json----getUserInfo" + userInfo;
    Message msg = new Message();
    msg.what = 1;
    msg.obj = userInfo;
    this.userCenterView.handler.sendMessage(msg);
  }
  
  final UserCenterView userCenterView;

}
