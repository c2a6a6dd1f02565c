/*
 * Lists saved user accounts, with the back, edit and user buttons all handled by one
 * UserClickListener. Every onResume calls loadUsers, which copies the stored "SettingCmfuToken"
 * into the current user's settings, rereads the user list, attaches a fresh adapter, and labels
 * the edit button from the editing flag. closeActivity starts the login flow and then finishes.
 */
package com.jaltelio.QDReader.ui.v3;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader_C151460.R;

import java.util.ArrayList;

public class UserActivity extends BaseActivity
{
  /**
   * Replaced on every loadUsers, just before a new UserListAdapter is built from the activity.
   */
  ArrayList users;
  UserListAdapter adapter;
  Button backButton;
  Button editButton;
  ListView userListView;
  Button userButton;
  /**
   * Chooses the edit button label each time loadUsers runs.
   */
  boolean editing;

  View.OnClickListener clickListener = new UserClickListener(this);
  
  @Override
  public void onCreate(Bundle icicle)
  {
    super.onCreate(icicle);
    getWindow().requestFeature(1);
    getWindow().setFlags(2048, 2048);
    setContentView(R.layout.user_activity);
    this.backButton = ((Button)findViewById(R.id.btnBack));
    this.editButton = ((Button)findViewById(R.id.btnEdit));
    this.userListView = ((ListView)findViewById(R.id.user_listview));
    this.userButton = ((Button)findViewById(R.id.user_btn));
    this.backButton.setOnClickListener(this.clickListener);
    this.editButton.setOnClickListener(this.clickListener);
    this.userButton.setOnClickListener(this.clickListener);
  }

  public final void loadUsers()
  {
    // Starts as "", so a failed read leaves nothing to copy; the exception is only printed.
    String str = "";
    try
    {
      str = SettingAccess.getSetting(getDataAccess(), "SettingCmfuToken", "");
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    // Store the saved token for the current user before listing users.
    if ((str != null) && (str.length() > 0))
    {
      // Without a current app.user, the token is not copied and stays only in the global setting.
      if ((app.user != null))
	getDataAccess().setUserSetting(app.user.userId, "SettingCmfuToken", str);
    }

    // A new adapter is created on each load instead of the old one being refreshed, so the list
    // reflects changes made on other screens.
    this.users = getDataAccess().getUserList();
    this.adapter = new UserListAdapter(this);
    this.userListView.setAdapter(this.adapter);
    this.adapter.notifyDataSetChanged();

    if (this.editing)
    {
      this.editButton.setText("完成");
      return;
    }
    else
    {
      this.editButton.setText("编辑");
    }
  }

  @Override
  public void onResume()
  {
    super.onResume();
    // Loading here instead of in onCreate builds the list on the first resume and rebuilds it
    // whenever the activity returns to the front.
    loadUsers();
  }

  public final void closeActivity()
  {
    // The login flow is started while this activity still exists, and only then does it finish.
    startLoginFlow();
    finish();
  }
}
