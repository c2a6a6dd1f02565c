/*
 * Personal center tab that shows a UserCenterView and keeps it current across lifecycle events.
 * The login-success receiver is registered in onResume and unregistered in onPause, so it only
 * listens while the screen is in front and each register has a matching unregister. onResume also
 * reloads the view's data, onPause pauses its pager and onRestart refreshes the view. Successful
 * results from started activities are handed to the view, and back sends the parent group to tab
 * 0.
 */
package com.jaltelio.QDReader.ui.GroupActivity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;

import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.MainGroupActivity;
import com.jaltelio.QDReader.ui.v3.view.UserCenterView;

/**
 * 作用：个人中心
 */
public class UserCenterActivity extends BaseActivity {

    UserCenterView userCenterView;
    //登录成功广播接收
    private BroadcastReceiver loginReceiver = new NewTaskLoginReceiver(this);

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        userCenterView = new UserCenterView(this);
        userCenterView.refreshView();
        setContentView(userCenterView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_NEW_TASK_LOGIN_SUCCESS");
        // The same receiver object is registered on every resume; the unregister in onPause must
        // run in between or it would be registered twice.
        this.registerReceiver(loginReceiver, filter);
        userCenterView.reloadData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (userCenterView == null) {
            userCenterView = new UserCenterView(this);
        }
        userCenterView.refreshView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the view's pager comes before unregistering, and both run on every pause.
        userCenterView.pausePager();
        unregisterReceiver(loginReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed even without a MainGroupActivity parent; other keys return false
        // without calling the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Activity parent = getParent();
            if (parent != null && parent instanceof MainGroupActivity) {
                ((MainGroupActivity) parent).setCurrentTab(0);
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results reach the view; cancelled results are dropped here.
        if (resultCode == RESULT_OK && userCenterView != null){
            userCenterView.handleActivityResult(requestCode, resultCode, data);
        }
    }
}
