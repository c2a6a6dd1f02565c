/*
 * Runnable that fills in the new-user login guide panel and shows it. It finds the panel and
 * builds the GuideConfig only if none exists yet. It copies the optional title and message from
 * the BeginnersGuide_Login entry, gives the login and register buttons the same guide key, and
 * then makes the panel visible.
 */
package com.jaltelio.QDReader.ui.GroupActivity;

import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.support.GuideConfig;
import com.jaltelio.QDReader_C151460.R;

import org.json.JSONObject;

final class LoginGuideLoader implements Runnable {
	final BooksViewActivity activity;
	private final String guideKey;

	LoginGuideLoader(BooksViewActivity activity, String key) {
		this.activity = activity;
		this.guideKey = key;
	}

	/**
	 * Static accessor that the two button listeners use to reach the activity.
	 */
	static BooksViewActivity getActivity(LoginGuideLoader loader) {
		return loader.activity;
	}
	
	@Override
	public final void run() {
		activity.newLoginLayout = activity
				.findViewById(R.id.task_new_login_layout);
		if (activity.guideConfig == null)
			activity.guideConfig = new GuideConfig(activity);
		JSONObject config = activity.guideConfig.getGuideConfig();
		// If the config or its entry is missing, the layout keeps its default texts; each text is
		// replaced only when its key is present.
		JSONObject data = config != null ? config
				.optJSONObject("BeginnersGuide_Login") : null;
		if (data != null) {
			if (data.has("Title"))
				((TextView) activity.newLoginLayout
						.findViewById(R.id.task_new_login_title))
						.setText(data.optString("Title"));
			if (data.has("Msg"))
				((TextView) activity.newLoginLayout
						.findViewById(R.id.task_new_login_description))
						.setText(data.optString("Msg"));
		}
		activity.newLoginLayout.findViewById(R.id.task_new_login)
				.setOnClickListener(new GuideLoginClickListener(this, guideKey));
		activity.newLoginLayout.findViewById(R.id.task_new_regist)
				.setOnClickListener(new GuideRegistClickListener(this, guideKey));
		activity.newLoginLayout.setVisibility(View.VISIBLE);
	}
}
