/*
 * One Robolectric test presses each reader-menu control in turn and reads the stored value back
 * through SettingAccess. The steps share one book and one store, so later expectations (night mode
 * going back off, the reset emptying the font size) depend on the steps before them. The setting
 * helper returns its default when a key is absent, and the final check uses that to show the reset
 * removed the font size.
 */
package com.jaltelio.QDReader.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;

import com.jaltelio.QDReader.DataAccess.DataStore;
import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.ui.ReaderMenuView;
import com.jaltelio.QDReader.ui.dialog.OptionDialog;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.jaltelio.QDReader_C151460.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReaderMenuTest {
    private static String setting(DataStore ds, String key) {
        return SettingAccess.getSetting(ds, key, "");
    }

    /** R5: each menu button changes the page and saves its setting. */
    @Test
    public void menuChangesAndSavesSettings() throws Exception {
        TextReadActivity activity = ReaderTestSupport.open(ReaderTestSupport.txtBook("menu", 2));
        DataStore ds = activity.getDataAccess();
        activity.readerPage.onMenuRequested();
        ReaderMenuView menu = activity.readerPage.getReadController().pageMenuView;
        assertNotNull(menu);
        // The size is read before the click, so the expected value is one more than the starting
        // size: for example 18 before the click gives "19".
        int size = activity.readerPage.fontSize;
        menu.findViewById(R.id.btnFontsizeIncrease).performClick();
        assertEquals(String.valueOf(size + 1), setting(ds, "SettingFontSize"));
        menu.findViewById(R.id.btnVerticalSpacingIncrease).performClick();
        // "4" is the line height after one increase from the setting the fresh store starts with.
        assertEquals("4", setting(ds, "SettingLineHeight"));
        menu.findViewById(R.id.stylebg3).performClick();
        assertEquals("3", setting(ds, "SettingBackImage"));
        menu.findViewById(R.id.readermenu_offlight).performClick();
        assertEquals("1", setting(ds, "SettingIsNight"));
        menu.findViewById(R.id.readermenu_orientation).performClick();
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // Full screen toggles, so the expected value depends on the state read first: 1 before the
        // click must store "0", and anything else must store "1".
        int full = activity.readerPage.getFullScreen();
        menu.findViewById(R.id.btnFullscreen).performClick();
        assertEquals(full == 1 ? "0" : "1", setting(ds, "SettingFullScreen"));
        ((CheckBox) menu.findViewById(R.id.cbxSystem)).setChecked(true);
        ((CheckBox) menu.findViewById(R.id.cbxSystem)).setChecked(false);
        // Checking and then unchecking the system-brightness box stores "0" and brings the manual
        // brightness bar back into view.
        assertEquals("0", setting(ds, "SettingSystemBrightness"));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.seekBarLight).getVisibility());
        menu.findViewById(R.id.stylefontcolor).performClick();
        OptionDialog colours = (OptionDialog) ShadowDialog.getLatestDialog();
        // OK with the colour dialog's preselected choice stores black as the font colour and turns
        // night mode back to "0", undoing the earlier step.
        colours.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(String.valueOf(Color.BLACK), setting(ds, "SettingFontColor"));
        assertEquals("0", setting(ds, "SettingIsNight"));
        menu.findViewById(R.id.btnRestoreSetting).performClick();
        // The reset asks for confirmation first, and after OK and an idle the font size setting no
        // longer has a value.
        AlertDialog reset = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(reset.isShowing());
        reset.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("", setting(ds, "SettingFontSize"));
    }
}
