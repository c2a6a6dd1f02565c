/*
 * One Robolectric test picks options in the display-settings screen's two dialogs and checks what
 * is saved under SettingPageSwitch and SettingWakeLock. It also checks that the page-turn label
 * shows the chosen style.
 */
package com.jaltelio.QDReader.reader;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.ui.v3.ScreenDisplayActivity;
import com.jaltelio.QDReader_C151460.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreenDisplayTest {
    /** R10: the display screen saves the page-turn style and the screen-off choice the reader reads. */
    @Test
    public void savesPageSwitchAndWakeLock() {
        ScreenDisplayActivity activity = Robolectric.buildActivity(ScreenDisplayActivity.class).setup().get();
        activity.findViewById(R.id.turn_style).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 4 of the page-turn dialog is saved as "4", the item's position, and its name is
        // copied to turn_style_text.
        org.robolectric.Shadows.shadowOf(dialog).clickOnItem(4);
        assertEquals("4", SettingAccess.getSetting(activity.getDataAccess(), "SettingPageSwitch", ""));
        assertEquals("\u4e0a\u4e0b\u5e73\u79fb", ((TextView) activity.findViewById(R.id.turn_style_text)).getText().toString());
        activity.findViewById(R.id.shut_down).performClick();
        // Item 0 of the screen-off dialog is saved as "0".
        org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("0", SettingAccess.getSetting(activity.getDataAccess(), "SettingWakeLock", ""));
    }
}
