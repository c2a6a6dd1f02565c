/*
 * Register button of the same guide. It hides the panel and stores the mission setting exactly as
 * the login button does. For a non-guest account it only tracks the page; a guest is sent to the
 * login popup in register mode.
 */
package com.jaltelio.QDReader.ui.GroupActivity;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.book.AccountHelper;
import com.jaltelio.QDReader.support.ActionTracker;
import com.jaltelio.QDReader.ui.woa.LoginPopupwindowActivity;

final class GuideRegistClickListener implements View.OnClickListener {
	final LoginGuideLoader owner;

	private final String guideKey;

	GuideRegistClickListener(LoginGuideLoader owner, String key) {
		this.owner = owner;
		this.guideKey = key;
	}
	
	@Override
	public final void onClick(View v) {
		LoginGuideLoader.getActivity(owner).newLoginLayout.setVisibility(View.GONE);
		SettingAccess.putSetting(LoginGuideLoader.getActivity(owner).getDataAccess(),
				"SettingForNewMission", guideKey.replace("login", ""));
		// Guests get LoginPopupwindowActivity with the extra regist=true. It is started for a
		// result with request code 100, so the outcome comes back through the activity's
		// onActivityResult.
		if (!AccountHelper.isGuest(LoginGuideLoader.getActivity(owner))) {
			ActionTracker.trackPage(LoginGuideLoader.getActivity(owner));
		} else {
			Intent intent = new Intent();
			intent.setClass(LoginGuideLoader.getActivity(owner),
					LoginPopupwindowActivity.class);
			intent.putExtra("regist", true);
			LoginGuideLoader.getActivity(owner).startActivityForResult(intent, 100);
		}
	}
}
