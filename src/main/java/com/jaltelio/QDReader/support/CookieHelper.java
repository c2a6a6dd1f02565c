/*
 * Returns the WebView cookie string for the reader domain. When no cookie is stored it rebuilds
 * one from the saved "SettingCmfuToken" setting, sets it and reads it back.
 */
package com.jaltelio.QDReader.support;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.ui.BaseApplication;

public final class CookieHelper {

	public static String getQidianCookie() {
		String cookie = "";
		try {
			cookie = CookieManager.getInstance().getCookie("reader.example");
			// If neither a cookie nor a saved token exists, cookie stays null and null is
			// returned.
			if (cookie == null) {
				String token = SettingAccess.getSetting(
						BaseApplication.getInstance().getDataStore(),
						"SettingCmfuToken", null);
				if (token != null) {
					CookieManager cookieManager = CookieManager.getInstance();
					try {
						String cookiestr = cookieManager.getCookie("reader.example");
						// Any exception while counting, such as from a null cookie string, is
						// printed and the new cookie is still set.
						int num = DateUtil.countOccurrences(cookiestr, "cmfuToken");
						// Two or more cmfuToken entries make the method clear every cookie before
						// the single new token is written.
						if (num >= 2) {
							cookieManager.removeAllCookie();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					String cmdCookie = "cmfuToken=" + token+ "; domain=.reader.example";
					CookieManager.getInstance().setCookie("reader.example",
							cmdCookie);
					// Syncing before the read-back makes the new cookie visible to getCookie.
					CookieSyncManager.getInstance().sync();
					cookie = CookieManager.getInstance()
							.getCookie("reader.example");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure in the whole process gives an empty string instead of an exception.
			cookie = "";
		}
		return cookie;
	}

}
