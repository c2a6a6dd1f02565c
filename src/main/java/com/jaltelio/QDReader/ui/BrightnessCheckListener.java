/*
 * Handles the checkbox that switches the reader between system brightness and its own brightness.
 * The page view gets the flag as 1 or 0, the choice is saved as the "SettingSystemBrightness"
 * setting ("1" or "0"), and the menu's brightness controls are refreshed. The window's brightness
 * is then updated to match.
 */
package com.jaltelio.QDReader.ui;

import android.widget.CompoundButton;

import android.view.WindowManager;

import com.jaltelio.QDReader.util.BookConfig;

final class BrightnessCheckListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        int i;
        if (flag)
            i = 1;
        else
            i = 0;
        // The page view takes the flag as an int, so checked becomes 1 and unchecked becomes 0.
        menuView.pageView.setSystemBrightness(i);
        String s;
        if (flag)
            s = "1";
        else
            s = "0";
        menuView.activity.getDataAccess().saveSetting("SettingSystemBrightness", s);
        // The controls are refreshed before the window changes, from the flag just passed to the
        // page view.
        ReaderMenuView.refreshBrightnessControls(menuView);
        // Checked hands the window back to the system brightness. Unchecked restores the saved
        // brightness. The window is refreshed in both cases.
        if (flag)
        {
            // The attributes only take effect when they are passed back through setAttributes, so
            // they are changed and then set again.
            WindowManager.LayoutParams lp = menuView.activity.getWindow().getAttributes();
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
            menuView.activity.getWindow().setAttributes(lp);
        } else
        {
            // The page view's brightness value is stored in the book config before
            // BookConfig.apply writes it to the window.
            menuView.pageView.getBookConfig().setBrightness(menuView.activity, menuView.pageView.getBrightnessValue());
            BookConfig.apply(menuView.activity.getWindow());
        }
    }

    BrightnessCheckListener(ReaderMenuView readermenuview)
    {
        super();
        menuView = readermenuview;
    }

    final ReaderMenuView menuView;
}
