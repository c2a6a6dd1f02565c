/*
 * The checkbox is the dialog's custom view, and its state is read only when OK is pressed.
 */
package com.jaltelio.QDReader.ui.widget;

import android.app.AlertDialog;
import android.widget.CheckBox;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.ui.BaseActivity;

/** A notice with "don't show again": the choice is kept in Setting360GuardNotice ("1" hides it from then on). */
public final class NoticeDialog {
    private final AlertDialog.Builder builder;

    public NoticeDialog(final BaseActivity activity, String message) {
        final CheckBox noMore = new CheckBox(activity);
        noMore.setText("不再提示");
        // When the activity is embedded in a parent, the dialog is built on the parent instead.
        builder = new AlertDialog.Builder(activity.getParent() != null ? activity.getParent() : activity)
                .setTitle("提示").setMessage(message).setView(noMore)
                .setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        // Only OK writes the setting: "1" if the box is checked, "0" if not. An
                        // unchecked OK therefore clears an earlier "1", and closing the dialog any
                        // other way writes nothing.
                        SettingAccess.putSetting(activity.getDataAccess(), "Setting360GuardNotice", noMore.isChecked() ? "1" : "0");
                    }
                });
    }

    public final void show() {
        builder.show();
    }
}
