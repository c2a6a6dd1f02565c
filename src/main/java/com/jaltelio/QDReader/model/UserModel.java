/*
 * Builds the signed-in user from the stored token JSON and gives the path of that user's avatar
 * file.
 */
package com.jaltelio.QDReader.model;

import com.jaltelio.QDReader.ui.BaseApplication;

import org.json.JSONObject;

/** The signed-in user, as the user token JSON (SettingUserToken) holds it. */
public class UserModel {
    public long userId;
    public String nickname = "";
    public int vipLevel;
    public String userKey = "";
    public String token = "";

    /** The user of a token JSON {UserId, NickName, VipLevel, UserKey}, or null for an empty or bad one. */
    public static UserModel parse(String json) {
        if (json == null || json.length() == 0)
            return null;
        try {
            JSONObject obj = new JSONObject(json);
            UserModel user = new UserModel();
            // Missing keys give 0 or "" through the opt calls instead of failing. Only text that
            // cannot be parsed reaches the catch.
            user.userId = obj.optLong("UserId");
            user.nickname = obj.optString("NickName");
            user.vipLevel = obj.optInt("VipLevel");
            user.userKey = obj.optString("UserKey");
            // Keeps the whole JSON text so the token can be stored back unchanged.
            user.token = json;
            return user;
        } catch (Exception e) {
            return null;
        }
    }

    public String getAvatarPath(BaseApplication app) {
        // Joins the image dir and the id with no separator added here, so user 42 gives the dir
        // followed by 42.jpg.
        return app.getStorage().getImageDir() + userId + ".jpg";
    }
}
