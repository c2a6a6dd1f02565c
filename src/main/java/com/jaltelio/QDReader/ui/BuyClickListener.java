package com.jaltelio.QDReader.ui;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader_C151460.R;

final class BuyClickListener implements View.OnClickListener {

    final BuyActivity activity;

    BuyClickListener(BuyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.buy_back) {

            Intent intent;
            // Returns result code 0 together with the activity's own launching intent before
            // finishing.
            activity.setResult(0,
                    intent = activity.getIntent());

            activity.finish();
        } else if (v.getId() == R.id.buy_unit_rent) {

            // Each tab button selects a fixed index only when that tab exists, so a shorter tab
            // row ignores the click.
            if (activity.unitTabs.getChildCount() > 0)
                activity.unitTabs.selectTab(0);
        } else if (v.getId() == R.id.buy_unit_buy) {

            if (activity.unitTabs.getChildCount() > 1)
                activity.unitTabs.selectTab(1);
        } else if (v.getId() == R.id.buy_chapter_buy) {

            if (activity.unitTabs.getChildCount() > 2)
                activity.unitTabs.selectTab(2);
        }
    }
}
