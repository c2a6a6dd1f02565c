/*
 * Checkbox handler that saves the new checked state as "1" or "0" under SettingIsPraise. It then
 * shows a toast saying the setting succeeded and can be undone in the settings center.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.widget.CompoundButton;

final class PraiseSettingListener implements CompoundButton.OnCheckedChangeListener {
    PraiseSettingListener(PraiseDialogView view) {
        owner = view;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        owner.activity.getDataAccess().saveSetting("SettingIsPraise", isChecked ? "1" : "0");
        owner.activity.toast.show(owner.activity, "设置成功，您可以在设置中心取消", 0);
    }

    final PraiseDialogView owner;
}
