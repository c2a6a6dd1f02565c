/*
 * The constructor ignores both of its arguments. The three views are assigned by whoever builds
 * the holder.
 */
package com.jaltelio.QDReader.ui.view;

import android.widget.TextView;

/** A vote record row: who, when, and the message. */
final class VoteHistoryHolder {
	TextView usernameText;
	TextView voteTimeText;
	TextView descriptionText;

	VoteHistoryHolder(InteractionBaseView view, byte unused) {
	}
}
