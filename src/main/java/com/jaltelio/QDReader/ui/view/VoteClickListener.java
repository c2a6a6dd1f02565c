/*
 * One listener serves every clickable part of a VoteRewardView and tells them apart by identity:
 * the three option layouts, the edit button, the about text and submit. count keeps the picked
 * option between clicks and is the fallback amount on submit. A typed number overrides it. Submit
 * from user type 0 or 3 shows the same explanation dialog as the about text and sends nothing.
 */
package com.jaltelio.QDReader.ui.view;

import android.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.jaltelio.QDReader_C151460.R;

/**
 * VoteRewardView's ticket options (1, 2, 3; 1 starts picked), the typed count ("修改"), the "what
 * are tickets" text and submit: a user without voting right (user type 0 or 3) is told how to get
 * it; otherwise the count goes out as "yp" (monthly tickets) or "tj" (pink tickets).
 */
final class VoteClickListener implements View.OnClickListener {
	final VoteRewardView owner;
	final InputMethodManager inputMethodManager;
	int count = 1;

	VoteClickListener(VoteRewardView owner, InputMethodManager inputMethodManager) {
		this.owner = owner;
		this.inputMethodManager = inputMethodManager;
	}

	@Override
	public final void onClick(View view) {
		View[] layouts = { owner.layout1, owner.layout2, owner.layout3 };
		ImageView[] icons = { owner.dsImage1, owner.dsImage2, owner.dsImage3 };
		for (int i = 0; i < layouts.length; i++)
			if (view == layouts[i]) {
				count = i + 1;
				// Picking an option clears any typed amount, so the picked count is what submit
				// sends.
				owner.editText.setText("");
				owner.ticketNumText.setText(String.valueOf(count));
				for (int j = 0; j < layouts.length; j++) {
					icons[j].setImageResource(i == j ? R.drawable.qd_coin_selecte : R.drawable.qd_coin_normal);
					// The picked layout is disabled, so tapping it again does nothing, and the
					// other two are enabled again.
					layouts[j].setEnabled(i != j);
				}
			}
		if (view == owner.editButton) {
			owner.editText.requestFocus();
			inputMethodManager.showSoftInput(owner.editText, 0);
		} else if (view == owner.aboutText || (view == owner.submitButton && (owner.userType == 0 || owner.userType == 3))) {
			new AlertDialog.Builder(owner.activity).setTitle("月票").setMessage("订阅VIP章节的用户每月获得月票，可投给喜欢的作品，每本书每月最多投5张。").setPositiveButton("确定", null).show();
		} else if (view == owner.submitButton) {
			int tickets = count;
			String typed = owner.editText.getText().toString().trim();
			// A typed number wins over the picked option. With option 2 picked, typing "5" sends
			// 5, while "abc" fails to parse and 2 is sent.
			if (typed.length() > 0)
				try {
					tickets = Integer.parseInt(typed);
				} catch (NumberFormatException e) {
				}
			inputMethodManager.hideSoftInputFromWindow(owner.editText.getWindowToken(), 0);
			// Any voteType other than 1 sends "tj".
			owner.interactionData.performAction(owner.voteType == 1 ? "yp" : "tj", tickets, "", 0, 0, 0, "", VoteRewardView.getSinaSelected(owner), VoteRewardView.getQqSelected(owner));
		}
	}
}
