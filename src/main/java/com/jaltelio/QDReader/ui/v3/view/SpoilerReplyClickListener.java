/*
 * Dialog button listener that sends a preset month-ticket thank-you reply as a "yp" action. The
 * action carries the stored position, the owner's chapter index and its extra.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.DialogInterface;

final class SpoilerReplyClickListener implements DialogInterface.OnClickListener {
	SpoilerReplyClickListener(InteractionView interactionView, int position) {
		owner = interactionView;
		this.position = position;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String message = "世界上最快乐的事情，莫过于写书有订阅，天天有打赏，时时有月票，猫吃鱼，狗吃肉，奥特曼打小怪兽。在此鞠躬感谢同学的支持，谢谢您的月票，弱弱的再问一句，还有么？";
		if (owner.activity.app.user != null) {
			// Every occurrence of 同学 gets the user's nickname put in front; with no user the text
			// stays generic, and String.valueOf turns a null nickname into "null".
			message = message.replace("同学", String.valueOf(owner.activity.app.user.nickname) + "同学");
		}
		owner.performAction("yp", position, message, 0, 0, 0, "", owner.chapterIndex, owner.extra);
	}

	final InteractionView owner;
	private final int position;
}
