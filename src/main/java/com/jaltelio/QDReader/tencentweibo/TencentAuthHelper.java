/*
 * Tracks the Tencent Weibo binding of the stored user. The user is parsed from SettingUserToken
 * when the helper is built and again in refreshUserInfo; authorised is worked out from oAuth only
 * when refreshAuthState runs; saveLogin records a login string and a stored authorised flag.
 */
package com.jaltelio.QDReader.tencentweibo;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.model.UserModel;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.tencent.weibo.oauthv2.OAuthV2;

/**
 * Tencent Weibo binding of the signed-in user (currentUser): the OAuth state the authorisation
 * page returns; authorised is status 0.
 */
public class TencentAuthHelper {
    final BaseActivity activity;
    public UserModel currentUser;
    public OAuthV2 oAuth;
    public String loginInfo = "";
    public boolean authorised;

    public TencentAuthHelper(BaseActivity activity) {
        this.activity = activity;
        currentUser = UserModel.parse(SettingAccess.getSetting(activity.getDataAccess(), "SettingUserToken", ""));
    }

    /** Keeps the authorised state for the user; loginInfo is what LoginReporter reports. */
    public void saveLogin() {
        // Uses currentUser as last parsed, so a sign-in after construction needs refreshUserInfo
        // first; with no user the string is "qq:0".
        loginInfo = "qq:" + (currentUser == null ? 0 : currentUser.userId);
        SettingAccess.putSetting(activity.getDataAccess(), "SettingQqAuthorised", "1");
    }

    public void refreshAuthState() {
        // A null oAuth reads as not authorised, and the flag stays as it is until this runs again.
        authorised = oAuth != null && oAuth.getStatus() == 0;
    }

    public void refreshUserInfo() {
        currentUser = UserModel.parse(SettingAccess.getSetting(activity.getDataAccess(), "SettingUserToken", ""));
    }
}
