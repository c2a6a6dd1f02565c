/*
 * Reads accounts from the activity's users list and builds each row as a TextView tagged with its
 * UserModel, so one click listener serves all rows. Switching writes the stored token into both
 * token settings, moves the shelf books to that user, broadcasts the login action and closes the
 * screen.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.model.BookShelfHelper;
import com.jaltelio.QDReader.model.UserModel;

/**
 * The saved accounts. A tap switches to that account (its token becomes the sign-in cookie and the
 * shelf follows it), or asks for its login when no token of it was kept; in edit mode a tap
 * removes the account from the list.
 */
final class UserListAdapter extends BaseAdapter implements View.OnClickListener {
    final UserActivity activity;

    UserListAdapter(UserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        // A null users list shows as an empty list.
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
        // A recycled view is reused only when it is a TextView; anything else is replaced with a
        // new one.
        TextView row = view instanceof TextView ? (TextView) view : new TextView(activity);
        UserModel user = (UserModel) activity.users.get(position);
        // The current-account marker is added where the row's user id equals the app's uid.
        String name = "账号 " + user.userId + (user.userId == activity.app.getUid() ? "（当前）" : "");
        row.setPadding(activity.dpToPx(10), activity.dpToPx(12), activity.dpToPx(10), activity.dpToPx(12));
        row.setText(activity.editing ? "删除  " + name : name);
        row.setTag(user);
        row.setOnClickListener(this);
        return row;
    }

    @Override
    public final void onClick(View v) {
        UserModel user = (UserModel) v.getTag();
        if (activity.editing) {
            activity.getDataAccess().removeUser(user.userId);
            // The users are reloaded after removal and the screen stays open in edit mode.
            activity.loadUsers();
            return;
        }
        String token = activity.getDataAccess().getUserSetting(user.userId, "SettingCmfuToken");
        // An account whose token was not kept here signs in again.
        if (token == null || token.length() == 0) {
            activity.closeActivity();
            return;
        }
        // Old cookies are cleared before the new token is written, so the previous account's
        // session is not carried over.
        CookieManager.getInstance().removeAllCookie();
        SettingAccess.putSetting(activity.getDataAccess(), "SettingCmfuToken", token);
        // The JSON is built by hand, e.g. user 42 gives {"UserId":42,"UserKey":"<token>"}.
        SettingAccess.putSetting(activity.getDataAccess(), "SettingUserToken", "{\"UserId\":" + user.userId + ",\"UserKey\":\"" + token + "\"}");
        BookShelfHelper.moveBooksToUser(user.userId, activity.getDataAccess());
        activity.sendBroadcast(new Intent("ACTION_NEW_TASK_LOGIN_SUCCESS"));
        activity.finish();
    }
}
