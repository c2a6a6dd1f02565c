/*
 * Shared click handler for the QQ share toggle of the interaction pages. The drawable id kept in
 * the view's tag decides between signing in, switching on and switching off.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;

import com.jaltelio.QDReader_C151460.R;

/**
 * An interaction page's QQ share toggle (the tapped view carries its icon id as tag). Dark with a
 * stored token turns bright, dark without one opens the Tencent sign-in, bright turns dark and off.
 */
final class QqClickListener2 implements View.OnClickListener {
	final InteractionBaseView owner;

	QqClickListener2(InteractionBaseView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		if (((Integer) view.getTag()).intValue() == R.drawable.tencent_small_icon_dark) {
			// The token is looked up only for a current user with a positive id. Otherwise it
			// stays null and the sign-in opens.
			String token = null;
			if (owner.qqAccount.currentUser != null && owner.qqAccount.currentUser.userId > 0)
				token = owner.activity.getDataAccess().getBinding(owner.qqAccount.currentUser.userId, "qq").token;
			if (token == null || "".equals(token))
				owner.loginQq();
			else
				owner.onQqBound(true);
			// Returns before the reset below, so switching on never changes the tag or background
			// here.
			return;
		}
		view.setTag(Integer.valueOf(R.drawable.tencent_small_icon_dark));
		view.setBackgroundResource(R.drawable.tencent_small_icon_dark);
		// Each page type keeps its own QQ flag, so the reset is chosen by class. Any other
		// subclass only gets the dark icon.
		if (owner instanceof DashangView)
			DashangView.resetQqBound((DashangView) owner);
		else if (owner instanceof PingJiaView)
			PingJiaView.clearQqBound((PingJiaView) owner);
		else if (owner instanceof VoteRewardView)
			VoteRewardView.resetQqSelected((VoteRewardView) owner);
	}
}
