/*
 * Base LinearLayout for interaction pages, sharing the host BaseActivity, an inflater, the
 * callback and the helpers for the Sina and Tencent accounts. Subclasses override the empty hooks:
 * loadVoteLog runs whenever setBookId is called, onSinaBound after Sina authorisation completes,
 * and onQqBound after the Tencent page returns. Activity results must reach onActivityResult here
 * for either sign-in to finish.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.jaltelio.QDReader.account.SinaAccountHelper;
import com.jaltelio.QDReader.tencentweibo.OAuthV2AuthorizeWebView;
import com.jaltelio.QDReader.tencentweibo.TencentAuthHelper;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.sso.SsoHandler;

/**
 * One page of the interaction screen (urge, donate, rate, vote): its host activity, the callback
 * into the screen (the loaded data, submit), the signed-in user's Sina and QQ share accounts and
 * their sign-in. A Sina or QQ account that becomes bound calls onSinaBound / onQqBound.
 */
public abstract class InteractionBaseView extends LinearLayout implements WeiboAuthListener {
	final BaseActivity activity;
	/**
	 * The same object as activity: both are set from the constructor's Context, which must be a
	 * BaseActivity or the cast throws.
	 */
	final BaseActivity context;
	final LayoutInflater inflater;
	final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	final InteractionCallback interactionData;
	final SinaAccountHelper sinaAccount;
	final TencentAuthHelper qqAccount;
	int bookId;
	SsoHandler ssoHandler;

	public InteractionBaseView(Context context, InteractionCallback callback) {
		super(context);
		activity = this.context = (BaseActivity) context;
		inflater = LayoutInflater.from(context);
		interactionData = callback;
		sinaAccount = new SinaAccountHelper(activity);
		// This view receives the Sina helper's auth callbacks, so a completed authorisation
		// reaches onSinaBound through onComplete.
		sinaAccount.setOnAuthListener(this);
		qqAccount = new TencentAuthHelper(activity);
	}

	/** The page is shown for this book: pages with a vote record load it. */
	public void setBookId(int bookId) {
		this.bookId = bookId;
		loadVoteLog(bookId);
	}

	public void loadVoteLog(int bookId) {
	}

	public void onSinaBound() {
	}

	public void onQqBound(boolean bound) {
	}

	public void onIndexChanged(int index) {
	}

	final void loginSina() {
		// A new SsoHandler is made for each sign-in and kept, so onActivityResult can pass results
		// back to it.
		ssoHandler = new SsoHandler(activity, Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://app.example"));
		ssoHandler.authorize(sinaAccount);
	}

	final void loginQq() {
		Intent intent = new Intent(activity, OAuthV2AuthorizeWebView.class);
		// An existing OAuthV2 is handed to the authorisation page under the same extra key that
		// onActivityResult reads back.
		if (qqAccount.oAuth != null)
			intent.putExtra("oauth", qqAccount.oAuth);
		activity.startActivityForResult(intent, 2);
	}

	/** The Sina SSO answer, or the Tencent authorisation page's (request 2, result 2, extra "oauth"). */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (ssoHandler != null)
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		if (requestCode == 2 && resultCode == 2 && data != null) {
			qqAccount.oAuth = (OAuthV2) data.getSerializableExtra("oauth");
			// Counts as bound only when an OAuthV2 came back with status 0, and only then is the
			// login saved; the auth state is refreshed and onQqBound is called either way.
			boolean bound = qqAccount.oAuth != null && qqAccount.oAuth.getStatus() == 0;
			if (bound)
				qqAccount.saveLogin();
			qqAccount.refreshAuthState();
			onQqBound(bound);
		}
	}

	@Override
	public void onComplete(Bundle values) {
		onSinaBound();
	}

	@Override
	public void onError(String message) {
	}

	@Override
	public void onCancel() {
	}
}
