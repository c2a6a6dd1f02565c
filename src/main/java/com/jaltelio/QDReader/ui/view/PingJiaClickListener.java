/*
 * Handles every tap on the rating panel built by PingJiaView, which has two groups of option rows
 * and a submit button. Tapping an option writes its value into the view's selectedAmount or
 * selectedTicket field. It also swaps the coin images so only the tapped one shows the selected
 * drawable, and disables only the tapped row while re-enabling its siblings. Submit reads those
 * two fields plus the view's share flags and hands them to the view's callback. Selections must
 * therefore go through this listener for the submitted values to match what the screen shows.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;

import com.jaltelio.QDReader_C151460.R;

/**
 * One instance is shared by all eight option rows and the submit button, and it tells them apart
 * by view id.
 */
final class PingJiaClickListener
implements View.OnClickListener
{
	public PingJiaClickListener(PingJiaView pingJiaView)
	{
		this.pingJiaView = pingJiaView;
	}
	@Override
	public final void onClick(View view)
	{
		// Ids outside the listed cases fall to default and return without touching any state.
		switch (view.getId())
		{
		default:
		    return;
		// Rows 1 to 5 form the amount group, and the case for row n sets selectedAmount to n, so
		// each row maps to its own position.
		case R.id.ds_layout1:
			this.pingJiaView.selectedAmount = 1;
			this.pingJiaView.coinImage1.setImageResource(R.drawable.qd_coin_selecte);
			this.pingJiaView.coinImage2.setImageResource(R.drawable.qd_coin_normal);
			this.pingJiaView.coinImage3.setImageResource(R.drawable.qd_coin_normal);
			this.pingJiaView.coinImage4.setImageResource(R.drawable.qd_coin_normal);
			this.pingJiaView.coinImage5.setImageResource(R.drawable.qd_coin_normal);
			// Disabling the tapped row stops repeat taps on the current choice, and re-enabling
			// the other four makes the previous choice tappable again.
			this.pingJiaView.coinLayout1.setEnabled(false);
			this.pingJiaView.coinLayout2.setEnabled(true);
			this.pingJiaView.coinLayout3.setEnabled(true);
			this.pingJiaView.coinLayout4.setEnabled(true);
			this.pingJiaView.coinLayout5.setEnabled(true);
			break;
		case R.id.ds_layout2:
			this.pingJiaView.selectedAmount = 2;
			this.pingJiaView.coinImage1.setImageResource(R.drawable.qd_coin_normal);
			this.pingJiaView.coinImage2.setImageResource(R.drawable.qd_coin_selecte);
			this.pingJiaView.coinImage3.setImageResource(R.drawable.qd_coin_normal);
			this.pingJiaView.coinImage4.setImageResource(R.drawable.qd_coin_normal);
			this.pingJiaView.coinImage5.setImageResource(R.drawable.qd_coin_normal);
			this.pingJiaView.coinLayout1.setEnabled(true);
			this.pingJiaView.coinLayout2.setEnabled(false);
			this.pingJiaView.coinLayout3.setEnabled(true);
			this.pingJiaView.coinLayout4.setEnabled(true);
			this.pingJiaView.coinLayout5.setEnabled(true);
			break;
		case R.id.ds_layout3:
			pingJiaView.selectedAmount = 3;
			pingJiaView.coinImage1.setImageResource(R.drawable.qd_coin_normal);
			pingJiaView.coinImage2.setImageResource(R.drawable.qd_coin_normal);
			pingJiaView.coinImage3.setImageResource(R.drawable.qd_coin_selecte);
			pingJiaView.coinImage4.setImageResource(R.drawable.qd_coin_normal);
			pingJiaView.coinImage5.setImageResource(R.drawable.qd_coin_normal);
			pingJiaView.coinLayout1.setEnabled(true);
			pingJiaView.coinLayout2.setEnabled(true);
			pingJiaView.coinLayout3.setEnabled(false);
			pingJiaView.coinLayout4.setEnabled(true);
			pingJiaView.coinLayout5.setEnabled(true);
			break;
		case R.id.ds_layout4:
			pingJiaView.selectedAmount = 4;
			pingJiaView.coinImage1.setImageResource(R.drawable.qd_coin_normal);
			pingJiaView.coinImage2.setImageResource(R.drawable.qd_coin_normal);
			pingJiaView.coinImage3.setImageResource(R.drawable.qd_coin_normal);
			pingJiaView.coinImage4.setImageResource(R.drawable.qd_coin_selecte);
			pingJiaView.coinImage5.setImageResource(R.drawable.qd_coin_normal);
			pingJiaView.coinLayout1.setEnabled(true);
			pingJiaView.coinLayout3.setEnabled(true);
			pingJiaView.coinLayout2.setEnabled(true);
			pingJiaView.coinLayout4.setEnabled(false);
			pingJiaView.coinLayout5.setEnabled(true);

			break;
		case R.id.ds_layout5:
			pingJiaView.selectedAmount = 5;
			pingJiaView.coinImage1.setImageResource(R.drawable.qd_coin_normal);
			pingJiaView.coinImage2.setImageResource(R.drawable.qd_coin_normal);
			pingJiaView.coinImage3.setImageResource(R.drawable.qd_coin_normal);
			pingJiaView.coinImage4.setImageResource(R.drawable.qd_coin_normal);
			pingJiaView.coinImage5.setImageResource(R.drawable.qd_coin_selecte);
			pingJiaView.coinLayout1.setEnabled(true);
			pingJiaView.coinLayout2.setEnabled(true);
			pingJiaView.coinLayout3.setEnabled(true);
			pingJiaView.coinLayout4.setEnabled(true);
			pingJiaView.coinLayout5.setEnabled(false);
			break;
		// Rows 6 to 8 form the ticket group; these cases touch only images and layouts 6 to 8 and
		// leave the amount group as it is.
		case R.id.ds_layout6:
			pingJiaView.selectedTicket = 1;
			pingJiaView.coinImage6.setImageResource(R.drawable.qd_coin_selecte);
			pingJiaView.coinImage7.setImageResource(R.drawable.qd_coin_normal);
			pingJiaView.coinImage8.setImageResource(R.drawable.qd_coin_normal);
			pingJiaView.coinLayout6.setEnabled(false);
			pingJiaView.coinLayout7.setEnabled(true);
			pingJiaView.coinLayout8.setEnabled(true);
			break;
		case R.id.ds_layout7:
			pingJiaView.selectedTicket = 2;
			pingJiaView.coinImage6.setImageResource(R.drawable.qd_coin_normal);
			pingJiaView.coinImage7.setImageResource(R.drawable.qd_coin_selecte);
			pingJiaView.coinImage8.setImageResource(R.drawable.qd_coin_normal);
			pingJiaView.coinLayout6.setEnabled(true);
			pingJiaView.coinLayout7.setEnabled(false);
			pingJiaView.coinLayout8.setEnabled(true);
			break;
		case R.id.ds_layout8:
			// Ticket values are not positional: row 6 gives 1, row 7 gives 2 and row 8 gives 5, so
			// tapping the third ticket row stores 5.
			pingJiaView.selectedTicket = 5;
			pingJiaView.coinImage6.setImageResource(R.drawable.qd_coin_normal);
			pingJiaView.coinImage7.setImageResource(R.drawable.qd_coin_normal);
			pingJiaView.coinImage8.setImageResource(R.drawable.qd_coin_selecte);
			pingJiaView.coinLayout6.setEnabled(true);
			pingJiaView.coinLayout7.setEnabled(true);
			pingJiaView.coinLayout8.setEnabled(false);
			break;
		case R.id.ds_submit_btn:
			// With no callback the tap is ignored. Otherwise the call carries the current ticket
			// and amount, which are whatever was last tapped or the constructor defaults of ticket
			// 1 and amount 5. It also carries the two share flags, read through PingJiaView's
			// static accessors, each 1 or 0.
			if(pingJiaView.interactionData != null){
				pingJiaView.interactionData.performAction("pj", pingJiaView.selectedTicket, "", 0, pingJiaView.selectedAmount, 0, "", PingJiaView.getSinaBound(pingJiaView), PingJiaView.getQqBound(pingJiaView));
			}
			break;
		}
	}
	
	/**
	 * The panel whose package-visible fields this listener reads and writes; set once in the
	 * constructor.
	 */
	final PingJiaView pingJiaView;
}
