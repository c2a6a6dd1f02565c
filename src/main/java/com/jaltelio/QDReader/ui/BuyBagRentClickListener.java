/*
 * Handles taps on the bag rental radio buttons: with no unfilled bag it highlights only the tapped
 * option, shows its price, period and balance, and decides whether the confirm button buys or
 * recharges; otherwise it rejects the tap.
 */
package com.jaltelio.QDReader.ui;

import android.text.Html;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.jaltelio.QDReader_C151460.R;

import org.json.JSONObject;

final class BuyBagRentClickListener implements View.OnClickListener {

    final BuyBagActivity activity;

    BuyBagRentClickListener(BuyBagActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        RadioButton rb_0 = (RadioButton) v;
        if(activity.unfilledSlots <= 0)
        {
            activity.rentPanel.setVisibility(View.VISIBLE);
            // Every option is first reset to unchecked with the unselected background, and the
            // padding is set again because replacing a background can replace the padding.
            for(int i=0; i<activity.rentButtons.size(); i++)
            {
                RadioButton rb = (RadioButton) activity.rentButtons.get(i);
                rb.setChecked(false);
                rb.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.v3_rent_month_radio_bg_unselect));
                rb.setPadding(activity.dpToPx(40), activity.dpToPx(5), activity.dpToPx(5), activity.dpToPx(5));
            }
            // The tapped button's checked state is inverted, but it gets the selected background
            // either way.
            if(rb_0.isChecked())
                rb_0.setChecked(false);
            else rb_0.setChecked(true);
            rb_0.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.v3_rent_month_radio_bg_selected));
            rb_0.setPadding(activity.dpToPx(40), activity.dpToPx(5), activity.dpToPx(5), activity.dpToPx(5));
            String msg;
            // The button's tag must hold the bag's JSON object, and a missing Price is shown and
            // compared as 0.
            JSONObject rentBag = (JSONObject) rb_0.getTag();
            int cost = rentBag.optInt("Price", 0);// cost
            activity.costText.setText(Html.fromHtml("需消费：<font color='red'>"+rentBag.optInt("Price", 0)+"</font> 点"));
            int period = 30;
            activity.periodText.setText(Html.fromHtml("租期：<font color='red'>"+period+"</font> 天"));
            activity.balanceText.setText(Html.fromHtml("账户余额：<font color='red'>"+activity.balance+"</font> 点"));
            msg = "cost == "+cost;
            // For example, a balance of 50 and a price of 80 show the warning and label the button
            // for recharge; the confirm listener reads needsRecharge.
            if(activity.balance < cost)
            {
                activity.needsRecharge = true;
                activity.warningText.setVisibility(View.VISIBLE);
                activity.warningText.setText("起点币不足,请先充值");
                activity.actionButton.setText("充值");
            }
            else
            {
                activity.needsRecharge = false;
                activity.warningText.setVisibility(View.GONE);
                activity.actionButton.setText("购买");
            }
        }
        else
        {
            rb_0.setChecked(false);
            Toast.makeText(activity, "您还有没装满的书包，装满了再买吧", Toast.LENGTH_SHORT).show();
        }
    }
}
