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
        } else if (v.getId() == R.id.buy_unit_rent || v.getId() == R.id.buy_unit_buy
                || v.getId() == R.id.buy_chapter_buy) {
            // The tab row holds only the tabs this book has (lease and unit buy are optional), so
            // a tab selects its own position in the row.
            int index = activity.unitTabs.indexOfChild(v);
            if (index >= 0)
                activity.unitTabs.selectTab(index);
        }
    }
}
