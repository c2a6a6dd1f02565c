/*
 * Login button of the new-user login guide: it hides the guide panel, stores the mission setting,
 * then starts the login flow.
 */
package com.jaltelio.QDReader.ui.GroupActivity;

import android.view.View;

import com.jaltelio.QDReader.DataAccess.SettingAccess;

final class GuideLoginClickListener implements View.OnClickListener {
	final LoginGuideLoader owner;
	private final String guideKey;

	GuideLoginClickListener(LoginGuideLoader owner, String key) {
		this.owner = owner;
		this.guideKey = key;
	}
	
	@Override
	public final void onClick(View v) {
		LoginGuideLoader.getActivity(owner).newLoginLayout.setVisibility(View.GONE);
		// The stored value is the guide key with every "login" substring removed, so a key
		// "login3" stores "3".
		SettingAccess.putSetting(LoginGuideLoader.getActivity(owner).getDataAccess(),
				"SettingForNewMission", guideKey.replace("login", ""));
		LoginGuideLoader.getActivity(owner).startLoginFlow();
	}
}
