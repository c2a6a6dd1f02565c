/*
 * Handles the bag purchase screen's buttons: back and cancel close the activity, and the confirm
 * button either opens the recharge screen when the balance was found short or buys the selected
 * bag.
 */
package com.jaltelio.QDReader.ui;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader_C151460.R;

import org.json.JSONObject;

final class BuyBagClickListener implements View.OnClickListener {

    final BuyBagActivity activity;

    BuyBagClickListener(BuyBagActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.buy_bag_back) {
            activity.finish();
        } else if (v.getId() == R.id.rent_cancel_btn) {
            activity.finish();
        } else if (v.getId() == R.id.rent_ok_btn) {
            // needsRecharge is set by the rent option listener when the selected bag costs more
            // than the balance.
            if(activity.needsRecharge)
            {
                Intent intent = new Intent(activity,
                        ChargeMainActivity.class);
                activity.startActivity(intent);
            }
            else
            {
                JSONObject bag = (JSONObject) BuyBagActivity.getSelectedBag(activity);
                if(bag != null)
                {
                    int typeId = bag.optInt("TypeId", 0);
                    int actionType = 1;
                    // A bag with an AddAmount field uses action type 2 and any other bag uses 1; a
                    // missing or zero TypeId means no purchase is made.
                    if(bag.has("AddAmount"))
                        actionType = 2;
                    String msg = "ActionType:" + actionType;
                    if(typeId != 0)
                        BuyBagActivity.buyBag(activity, actionType, typeId);
                }
            }
        }
    }
}
