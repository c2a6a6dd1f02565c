package com.jaltelio.QDReader.ui.v3;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.model.BookShelfHelper;
import com.jaltelio.QDReader.model.UserAccount;

/**
 * The saved accounts. A tap switches to that account (its token becomes the sign-in cookie and the
 * shelf follows it); in edit mode a tap removes the account from the list.
 */
final class UserListAdapter extends BaseAdapter implements View.OnClickListener {
    final UserActivity activity;

    UserListAdapter(UserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        return activity.users == null ? 0 : activity.users.size();
    }

    @Override
    public final Object getItem(int position) {
        return activity.users.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        TextView row = view instanceof TextView ? (TextView) view : new TextView(activity);
        UserAccount user = (UserAccount) activity.users.get(position);
        row.setPadding(activity.dpToPx(10), activity.dpToPx(12), activity.dpToPx(10), activity.dpToPx(12));
        row.setText(activity.editing ? "删除  " + user.nickName : user.nickName);
        row.setTag(user);
        row.setOnClickListener(this);
        return row;
    }

    @Override
    public final void onClick(View v) {
        UserAccount user = (UserAccount) v.getTag();
        if (activity.editing) {
            activity.getDataAccess().removeUser(user.userId);
            activity.loadUsers();
            return;
        }
        CookieManager.getInstance().removeAllCookie();
        SettingAccess.putSetting(activity.getDataAccess(), "SettingCmfuToken", user.token);
        BookShelfHelper.moveBooksToUser(user.userId, activity.getDataAccess());
        activity.sendBroadcast(new Intent("ACTION_NEW_TASK_LOGIN_SUCCESS"));
        activity.finish();
    }
}
