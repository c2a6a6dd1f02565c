/*
 * Dialog button handler that stores "0" under the SettingShowCopyright key in the given data
 * store, whichever button it is attached to.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.DialogInterface;

import com.jaltelio.QDReader.DataAccess.DataStore;
import com.jaltelio.QDReader.DataAccess.SettingAccess;

final class CopyrightSettingListener implements DialogInterface.OnClickListener {
    private final DataStore settings;

    CopyrightSettingListener(DataStore store) {
        settings = store;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SettingAccess.putSetting(settings, "SettingShowCopyright", "0");
    }
}
