/*
 * Reacts to messages posted to a base activity by their what code: 3 reports a login result to the
 * activity's callback, 2 ends a book-opening attempt by closing the progress dialog and then
 * either toasting or launching the reader, and 1 updates the check and refresh markers kept in one
 * stored setting.
 */
package com.jaltelio.QDReader.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;

import org.json.JSONObject;

final class BaseActivityHandler extends Handler {

    final BaseActivity activity;

    BaseActivityHandler(BaseActivity baseActivity) {
        activity = baseActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 3:
                if (BaseActivity.getLoginCallback(activity) != null) {
                    BaseActivity.getLoginCallback(activity).onResult(msg.arg1 == 1);
                    return;
                }
                break;

            // A nonzero arg1 means opening failed; otherwise arg2 carries the book id that is
            // passed to the reader activity.
            case 2:
                BaseActivity.dismissDialog(activity.progressDialog);
                if (msg.arg1 != 0) {
                    activity.toast.show(activity, "打开阅读失败，请检查网络", 0);
                    return;
                }
                Intent intent1 = new Intent();
                intent1.putExtra("QDBookId", msg.arg2);
                intent1.setClass(activity,TextReadActivity.class);
                activity.startActivity(intent1);
                return;

            case 1:
            {
                String refreshTag = "refresh";
                String checkNewTag = "check";
                String key = "SettingForNewMission";
                String text = SettingAccess.getSetting(activity.getDataAccess(),key,"");
                boolean isCheck = false;
                // A pending check marker is used up here, and isCheck remembers it so that a
                // failed reply can ask for a refresh.
                if(text.contains(checkNewTag)){
                    text = text.replace(checkNewTag, "");
                    SettingAccess.putSetting(activity.getDataAccess(),key,text);
                    isCheck = true;
                }

                JSONObject res = (JSONObject)msg.obj;
                // A null reply counts as a failure, and refresh is appended only when it is not
                // already present, so it is never stored twice.
                if(res==null){
                    if(isCheck&&!text.contains(refreshTag)){
                        text = text + refreshTag;
                        SettingAccess.putSetting(activity.getDataAccess(),key,text);
                    }
                    return;
                }

                int ret = res.optInt("data",-1);
                // A value of -997 leaves the setting untouched, while 0 and -3 count as success
                // and remove any refresh marker.
                if (ret == -997) return;
                if(ret == 0 ||ret == -3 ){                      //success
                    if (text.contains(refreshTag)){
                        text=text.replace(refreshTag,"");
                        SettingAccess.putSetting(activity.getDataAccess(),key,text);
                    }

                    int score = msg.arg2;
                }
                else{                      //fail
                    // As in the null case, only a check marker used up above leads to a refresh
                    // being added.
                    if(isCheck&&!text.contains(refreshTag)){
                        text = text + refreshTag;
                        SettingAccess.putSetting(activity.getDataAccess(),key,text);
                    }
                }
            }
        }
    }
}
