/*
 * Keeps one selected option index, 1 to 8, for DashangView. pick updates the icons and enabled
 * states, and for option 8 also the focus and keyboard. submit turns the index into an amount and
 * calls performAction on the view's interactionData.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.jaltelio.QDReader_C151460.R;

/**
 * DashangView's amount options, its custom amount ("修改", option 8) and submit. The picked option
 * is marked and disabled, the others reset; layout 6 starts picked, as the view disables it.
 */
final class DashangClickListener implements View.OnClickListener {
	/**
	 * The amounts of options 1 to 7, at index option minus one; option 8 has no entry because its
	 * amount is typed.
	 */
	static final int[] AMOUNTS = { 100, 500, 1000, 5000, 10000, 50000, 100000 };
	final DashangView owner;
	final InputMethodManager inputMethodManager;
	int selected = 6;

	DashangClickListener(DashangView owner, InputMethodManager inputMethodManager) {
		this.owner = owner;
		this.inputMethodManager = inputMethodManager;
	}

	@Override
	public final void onClick(View view) {
		// Built on every click in a fixed order, so layouts[i] is option i + 1.
		View[] layouts = { owner.layout1, owner.layout2, owner.layout3, owner.layout4, owner.layout5, owner.layout6, owner.layout7, owner.layout8 };
		if (view.getId() == R.id.ds_submit_btn) {
			submit();
			return;
		}
		// The amount edit box also selects option 8.
		for (int i = 0; i < layouts.length; i++)
			if (view == layouts[i] || (i == 7 && view.getId() == R.id.yp_edit))
				pick(i + 1, layouts);
	}

	final void pick(int option, View[] layouts) {
		ImageView[] icons = { owner.icon1, owner.icon2, owner.icon3, owner.icon4, owner.icon5, owner.icon6, owner.icon7, owner.icon8 };
		selected = option;
		for (int i = 0; i < icons.length; i++) {
			icons[i].setImageResource(i + 1 == option ? R.drawable.qd_coin_selecte : R.drawable.qd_coin_normal);
			// Only the picked option is disabled, so tapping it again does nothing until another
			// option is picked.
			layouts[i].setEnabled(i + 1 != option);
		}
		if (option == 8) {
			owner.ypEditText.requestFocus();
			inputMethodManager.showSoftInput(owner.ypEditText, 0);
		}
	}

	/** Sends the picked amount (option 8: the typed one) with the share flags; no amount, no request. */
	final void submit() {
		int amount = 0;
		// For example, selected 6 gives AMOUNTS[5], which is 50000.
		if (selected < 8)
			amount = AMOUNTS[selected - 1];
		else
			try {
				// Text that is not a whole number leaves amount at 0, and the check below rejects
				// it.
				amount = Integer.parseInt(owner.ypEditText.getText().toString().trim());
			} catch (NumberFormatException e) {
			}
		if (amount <= 0) {
			Toast.makeText(owner.activity, "请输入打赏数额", Toast.LENGTH_SHORT).show();
			return;
		}
		// The keyboard is hidden before the request, even when option 8 never showed it.
		inputMethodManager.hideSoftInputFromWindow(owner.ypEditText.getWindowToken(), 0);
		owner.interactionData.performAction("ds", amount, "", 0, 0, 0, "", DashangView.getSinaBound(owner), DashangView.getQqBound(owner));
	}
}
