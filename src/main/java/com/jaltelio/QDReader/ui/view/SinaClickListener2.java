/*
 * Toggles Sina sharing on an interaction page by reading the icon id stored in the tapped view's
 * tag. Turning it off is done per page type: DashangView, PingJiaView and VoteRewardView each
 * reset their own flag, and other page types change only the icon.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;

import com.jaltelio.QDReader_C151460.R;

/**
 * An interaction page's Sina share toggle (the tapped view carries its icon id as tag). Dark with a
 * stored token turns bright, dark without one starts the Sina sign-in, bright turns dark and off.
 */
final class SinaClickListener2 implements View.OnClickListener {
	final InteractionBaseView owner;

	SinaClickListener2(InteractionBaseView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		// The tag must be an Integer icon id; a missing tag fails the unboxing.
		if (((Integer) view.getTag()).intValue() == R.drawable.sina_small_icon_dark) {
			String token = null;
			// A binding is looked up only for a signed-in user with a positive userId; otherwise
			// token stays null and sign-in starts.
			if (owner.sinaAccount.currentUser != null && owner.sinaAccount.currentUser.userId > 0)
				token = owner.activity.getDataAccess().getBinding(owner.sinaAccount.currentUser.userId, "sina").token;
			if (token == null || "".equals(token))
				owner.loginSina();
			else
				owner.onSinaBound();
			return;
		}
		// Tag and background are changed together so the next tap reads the dark state.
		view.setTag(Integer.valueOf(R.drawable.sina_small_icon_dark));
		view.setBackgroundResource(R.drawable.sina_small_icon_dark);
		if (owner instanceof DashangView)
			DashangView.resetSinaBound((DashangView) owner);
		else if (owner instanceof PingJiaView)
			PingJiaView.clearSinaBound((PingJiaView) owner);
		else if (owner instanceof VoteRewardView)
			VoteRewardView.resetSinaSelected((VoteRewardView) owner);
	}
}
