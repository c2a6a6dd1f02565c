/*
 * Handles every click on the panel's option rows and its submit button. Choosing a row stores its
 * index on the owner and gives that row's icon the selected drawable, while the other rows in its
 * group get the normal one. It also disables the chosen row, so clicking it again does nothing
 * until another row in the group is picked. Coin and ticket choices are independent of each other.
 * Submit reads both indexes and the two sharing flags from the owner.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;

import com.jaltelio.QDReader_C151460.R;

final class OptionClickListener implements View.OnClickListener
{
    /**
     * The view whose fields this listener reads and writes directly through package access.
     */
    final CuiGengView owner;

    OptionClickListener(CuiGengView cuiGengView)
    {
        owner = cuiGengView;
    }

    @Override
    public final void onClick(View view)
    {
        // Any id not listed falls to default and is ignored.
        switch (view.getId())
        {
        default:
            return;
        // Coin rows ds_layout1 to ds_layout4 store selectedCoinIndex 1 to 4 in order.
        case R.id.ds_layout1:
            owner.selectedCoinIndex=1;
            this.owner.coinIcon1.setImageResource(R.drawable.qd_coin_selecte);
            this.owner.coinIcon2.setImageResource(R.drawable.qd_coin_normal);
            this.owner.coinIcon3.setImageResource(R.drawable.qd_coin_normal);
            this.owner.coinIcon4.setImageResource(R.drawable.qd_coin_normal);

            // Disabling the chosen row and enabling the others keeps exactly one coin row
            // unclickable at a time.
            this.owner.coinOption1Layout.setEnabled(false);
            this.owner.coinOption2Layout.setEnabled(true);
            this.owner.coinOption3Layout.setEnabled(true);
            this.owner.coinOption4Layout.setEnabled(true);
            return;
        case R.id.ds_layout2:
            owner.selectedCoinIndex=2;
            this.owner.coinIcon1.setImageResource(R.drawable.qd_coin_normal);
            this.owner.coinIcon2.setImageResource(R.drawable.qd_coin_selecte);
            this.owner.coinIcon3.setImageResource(R.drawable.qd_coin_normal);
            this.owner.coinIcon4.setImageResource(R.drawable.qd_coin_normal);

            this.owner.coinOption1Layout.setEnabled(true);
            this.owner.coinOption2Layout.setEnabled(false);
            this.owner.coinOption3Layout.setEnabled(true);
            this.owner.coinOption4Layout.setEnabled(true);
            return;
        case R.id.ds_layout3:
            owner.selectedCoinIndex=3;
            this.owner.coinIcon1.setImageResource(R.drawable.qd_coin_normal);
            this.owner.coinIcon2.setImageResource(R.drawable.qd_coin_normal);
            this.owner.coinIcon3.setImageResource(R.drawable.qd_coin_selecte);
            this.owner.coinIcon4.setImageResource(R.drawable.qd_coin_normal);

            this.owner.coinOption1Layout.setEnabled(true);
            this.owner.coinOption2Layout.setEnabled(true);
            this.owner.coinOption3Layout.setEnabled(false);
            this.owner.coinOption4Layout.setEnabled(true);
            return;
        case R.id.ds_layout4:
            owner.selectedCoinIndex=4;
            this.owner.coinIcon1.setImageResource(R.drawable.qd_coin_normal);
            this.owner.coinIcon2.setImageResource(R.drawable.qd_coin_normal);
            this.owner.coinIcon3.setImageResource(R.drawable.qd_coin_normal);
            this.owner.coinIcon4.setImageResource(R.drawable.qd_coin_selecte);

            this.owner.coinOption1Layout.setEnabled(true);
            this.owner.coinOption2Layout.setEnabled(true);
            this.owner.coinOption3Layout.setEnabled(true);
            this.owner.coinOption4Layout.setEnabled(false);
            return;
        // Ticket rows ds_layout6 and ds_layout7 store selectedTicketIndex 1 and 2, and the ticket
        // icons reuse the coin drawables.
        case R.id.ds_layout6:
            owner.selectedTicketIndex=1;
            this.owner.ticketIcon1.setImageResource(R.drawable.qd_coin_selecte);
            this.owner.ticketIcon2.setImageResource(R.drawable.qd_coin_normal);
            this.owner.ticketIcon3.setImageResource(R.drawable.qd_coin_normal);

            this.owner.ticketOption1Layout.setEnabled(false);
            this.owner.ticketOption2Layout.setEnabled(true);
            this.owner.ticketOption3Layout.setEnabled(true);
            return;
        case R.id.ds_layout7:
            owner.selectedTicketIndex=2;
            this.owner.ticketIcon1.setImageResource(R.drawable.qd_coin_normal);
            this.owner.ticketIcon2.setImageResource(R.drawable.qd_coin_selecte);
            this.owner.ticketIcon3.setImageResource(R.drawable.qd_coin_normal);

            this.owner.ticketOption1Layout.setEnabled(true);
            this.owner.ticketOption2Layout.setEnabled(false);
            this.owner.ticketOption3Layout.setEnabled(true);
            return;
        case R.id.ds_layout8:
            // The third ticket option records 5, not 3. performAction receives this value as it
            // stands.
            owner.selectedTicketIndex=5;
            this.owner.ticketIcon1.setImageResource(R.drawable.qd_coin_normal);
            this.owner.ticketIcon2.setImageResource(R.drawable.qd_coin_normal);
            this.owner.ticketIcon3.setImageResource(R.drawable.qd_coin_selecte);

            this.owner.ticketOption1Layout.setEnabled(true);
            this.owner.ticketOption2Layout.setEnabled(true);
            this.owner.ticketOption3Layout.setEnabled(false);
            return;
        // Both indexes default to 0, so submitting before any pick sends 0 for that group. For
        // example, picking coin row 3 and ticket row ds_layout8 sends ticket 5 and coin 3.
        case R.id.ds_submit_btn:
            // The submit is dropped when interactionData is null. Otherwise the action "cg" goes
            // out with fixed empty strings and zeros in the other slots, followed by the Sina and
            // QQ flags.
            if (owner.interactionData != null){
                owner.interactionData.performAction("cg", owner.selectedTicketIndex, "", 0, 0,owner.selectedCoinIndex,"",CuiGengView.getSinaBound(owner), CuiGengView.getQqBound(owner));
            }
            return;
        }
    }
}
