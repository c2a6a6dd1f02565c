/*
 * Handles a choice in the chapter count dialog by dismissing it, turning the chosen entry into a
 * chapter count and starting a purchase behind the loading view.
 */
package com.jaltelio.QDReader.ui;

import android.content.DialogInterface;
import android.view.View;

import com.jaltelio.QDReader.support.DialogUtil;

final class BuyChapterDialogClickListener implements
        android.content.DialogInterface.OnClickListener {
    final BuyChapterActivity activity;

    BuyChapterDialogClickListener(BuyChapterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (dialog != null)
            DialogUtil.dismiss(dialog);
        // Map the selected list entry to a chapter count
        int amount = 0;
        // Each line adds its count for one index only, so 0, 1, 2 and 3 give 10, 20, 50 and 100,
        // and any other index stays 0 and buys nothing.
        amount = amount + (which == 0 ? 10 : 0);
        amount = amount + (which != 1 ? 0 : 20);
        amount = amount + (which != 2 ? 0 : 50);
        amount = amount + (which != 3 ? 0 : 100);
        if (amount > 0) {
            activity.loadingView.setVisibility(View.VISIBLE);
            activity.optionsView.setVisibility(View.GONE);
            BuyChapterActivity.buyChapters(activity,
                    2, amount, "");
        }
    }
}
