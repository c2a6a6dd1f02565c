/*
 * Checks SettingAccess against a DataStore. An unset key gives the default, and a second put
 * overwrites the first. The value is read back through a fresh DataStore on the same application,
 * so it comes from storage. A null store yields the default instead of failing.
 */
package com.jaltelio.QDReader.core;

import static org.junit.Assert.assertEquals;

import com.jaltelio.QDReader.DataAccess.DataStore;
import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.ui.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings through SettingAccess, as every screen keeps them. */
@RunWith(RobolectricTestRunner.class)
public class DataStoreTest {
    final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();

    @Test
    public void settingsRoundTripAndSurviveReopen() {
        DataStore ds = app.getDataAccess();
        assertEquals("def", SettingAccess.getSetting(ds, "SettingFontSize", "def"));
        SettingAccess.putSetting(ds, "SettingFontSize", "22");
        SettingAccess.putSetting(ds, "SettingFontSize", "24");
        assertEquals("24", SettingAccess.getSetting(new DataStore(app), "SettingFontSize", "def"));
        assertEquals("def", SettingAccess.getSetting(null, "SettingFontSize", "def"));
    }
}
