/*
 * Handles a press on the notice-update dialog. It saves the "SettingNoticeUpdate" setting,
 * inverted from the checkbox, and dismisses the dialog. It then dismisses the menu's notice
 * listener and, depending on login state, shows the state's dialog host or hides the dialog.
 */
package com.jaltelio.QDReader.ui;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.support.DialogUtil;

final class NoticeSettingDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // When the dialog is null, saving and dismissing are skipped, but the follow-up steps
        // still run.
        if (dialoginterface != null)
        {
            String s;
            // The mapping is inverted: a checked box stores "0" and an unchecked one stores "1".
            if (checkBox.isChecked())
                s = "0";
            else
                s = "1";
            SettingAccess.putSetting(menuView.activity.getDataAccess(), "SettingNoticeUpdate", s);
            DialogUtil.dismiss(dialoginterface);
        }
        menuView.noticeListener.dismiss();
        if (menuView.activity.isLoggedIn())
            menuView.state.getDialogHost().show();
        else
            menuView.state.hideDialog();
    }

    NoticeSettingDialogListener(ReaderMenuView readermenuview, CheckBox checkbox)
    {
        super();
        menuView = readermenuview;
        checkBox = checkbox;
    }

    final ReaderMenuView menuView;
    private final CheckBox checkBox;
}
