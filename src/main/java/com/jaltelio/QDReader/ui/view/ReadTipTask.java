/*
 * Shows a two-line tip popup under the owner's read button when run, in the same way as the shelf
 * tip but with the owner's own readTipWindow field. The window is created on the first run and
 * reused after that, and nothing happens once the activity is finishing.
 */
package com.jaltelio.QDReader.ui.view;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.widget.PopupWindow;

import com.jaltelio.QDReader_C151460.R;

final class ReadTipTask implements Runnable {
    final com.jaltelio.QDReader.ui.view.BookDetailView owner;

    ReadTipTask(
        BookDetailView rthis
    ) {
        owner = rthis;
    }

    @Override
    public final void run() {
        if (!owner.activity.isFinishing()) {
            android.widget.TextView textview = (android.widget.TextView)LayoutInflater.from(owner.activity).inflate(R.layout.task_new_textview_info, null);
            // The \n breaks the tip text into two lines.
            textview.setText("点击这里\n立即阅读");
            if (owner.readTipWindow == null)
                owner.readTipWindow = new PopupWindow(textview, -2, -2);
            owner.readTipWindow.setContentView(textview);
            owner.readTipWindow.setFocusable(false);
            owner.readTipWindow.setOutsideTouchable(true);
            ColorDrawable cd = new ColorDrawable(0);
            owner.readTipWindow.setBackgroundDrawable(cd);
            owner.readTipWindow.update();
            // The popup is anchored below readButton, so that view must already be laid out on
            // screen for the tip to appear in the right place.
            owner.readTipWindow.showAsDropDown(owner.readButton);
        }
    }

}
