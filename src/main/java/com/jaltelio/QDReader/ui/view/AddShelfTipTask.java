/*
 * Shows a small tip popup under the owner view's add-to-shelf button when run, keeping one
 * PopupWindow in the owner's addShelfTipWindow field and reusing it on later runs. It does nothing
 * once the owning activity is finishing.
 */
package com.jaltelio.QDReader.ui.view;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.widget.PopupWindow;

import com.jaltelio.QDReader_C151460.R;

final class AddShelfTipTask implements Runnable {
    final com.jaltelio.QDReader.ui.view.BookDetailView owner;

    AddShelfTipTask(
        BookDetailView rthis
    ) {
        owner = rthis;
    }

    @Override
    public final void run() {
        // Skipped while the activity is finishing, so no popup is attached to an activity that is
        // going away.
        if (!owner.activity.isFinishing()) {
            android.widget.TextView textview = (android.widget.TextView)LayoutInflater.from(owner.activity).inflate(R.layout.task_new_textview_info, null);
            textview.setText("点击立即加入书架");
            if (owner.addShelfTipWindow == null)
                owner.addShelfTipWindow = new PopupWindow(textview, -2, -2);
            owner.addShelfTipWindow.setContentView(textview);
            owner.addShelfTipWindow.setFocusable(false);
            owner.addShelfTipWindow.setOutsideTouchable(true);
            // Colour 0 is fully transparent, so only the inflated text view is visible.
            ColorDrawable cd = new ColorDrawable(0);
            owner.addShelfTipWindow.setBackgroundDrawable(cd);
            owner.addShelfTipWindow.update();
            owner.addShelfTipWindow.showAsDropDown(owner.addShelfButton);
        }
    }

}
