/*
 * Handles clicks in the VIP upgrade view. Charge opens ChargeMainActivity with source "VipDialog"
 * and closes the avatar popup. Update starts the upgrade progress only when UserType is not 1. The
 * cancel image closes the popup.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader.ui.ChargeMainActivity;
import com.jaltelio.QDReader_C151460.R;

final class VipDialogClickListener implements View.OnClickListener {
    final VipUpgradeView owner;

    VipDialogClickListener(VipUpgradeView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        if(view.getId() == R.id.charge_layout) {
            intent = new Intent(this.owner.activity, ChargeMainActivity.class);
            intent.putExtra("Source", "VipDialog");
            this.owner.activity.startActivity(intent);
            this.owner.userCenter.dismissAvatarPopup();
        }

        if(view.getId() == R.id.update_layout) {
            try {
                // If vipInfo or UserType is missing, the upgrade is skipped. A non-integer
                // UserType throws JSONException, which is printed and otherwise ignored.
                if(this.owner.vipInfo != null && this.owner.vipInfo.has("UserType") && this.owner.vipInfo.getInt("UserType") != 1) {
                    VipUpgradeView.showUpgradeProgress(this.owner);
                }
            } catch (Exception e) {
				e.printStackTrace();
            }
        }

        if(view.getId() == R.id.cancel_img) {
            this.owner.userCenter.dismissAvatarPopup();
        }

    }
}
