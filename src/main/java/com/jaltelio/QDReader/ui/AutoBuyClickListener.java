/*
 * Handles clicks on the auto-buy screen: the select-all button toggles every chapter index into or
 * out of the activity's selection list, cancel and back hand off to the activity, and help shows
 * an instructions dialog.
 */
package com.jaltelio.QDReader.ui;

import android.app.AlertDialog;
import android.view.View;

import com.jaltelio.QDReader_C151460.R;

import java.util.ArrayList;

final class AutoBuyClickListener implements View.OnClickListener {
    final AutoBuyActivity activity;

    AutoBuyClickListener(AutoBuyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.autobuy_selectall) {

            // Nothing happens until the chapter info has been loaded.
            if (activity.chapterInfo == null)
                return;

            // The list is created on first use and cleared on every press, so each toggle rebuilds
            // it from empty rather than adding duplicates.
            if (activity.selectedPositions == null) {
                activity.selectedPositions = new ArrayList<Integer>();
            }
            activity.selectedPositions.clear();

            // Toggle between selecting every chapter and clearing the selection
            if (!activity.allSelected) {
                // Adds the indices 0 to length minus one, so five chapters give the list 0, 1, 2,
                // 3, 4.
                for (int i = 0; i < activity.chapterInfo.length(); i++)
                    activity.selectedPositions.add(i);
                activity.selectAllButton.setText(activity.getResources()
                        .getString(R.string.quxiao));
            } else {
                activity.selectAllButton.setText(activity.getResources()
                        .getString(R.string.quanxuan));
            }
            // The flag flips after the label change, so it records the state just applied, and the
            // adapter is then told to redraw.
            activity.allSelected = !activity.allSelected;

            if (activity.adapter != null) {
                activity.adapter.notifyDataSetChanged();
            }

        }

        else if (v.getId() == R.id.autobuy_cancel) {
            activity.cancelAutoBuy();
        } else if (v.getId() == R.id.btnBack) {
            activity.finish();
        } else if (v.getId() == R.id.btnHelp && !activity.isFinishing()) {
            new AlertDialog.Builder(activity)
                    .setTitle("如何设置自动订阅")
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setMessage(
                            "1、打开书籍，跳转至任意未订阅VIP章节\r\n2、在订阅界面选中 “自动订阅新章节” 选项\r\n3、"
                                    + "当该书有新章节时，网站会自动将新章节订阅，方便您在手机上的操作。")
                    .setPositiveButton(
                            activity.getResources().getString(R.string.queding),
                            null).show();
        }
    }
}
