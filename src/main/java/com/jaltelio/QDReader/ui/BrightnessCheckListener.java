package com.jaltelio.QDReader.ui;

import android.widget.CompoundButton;

import com.jaltelio.QDReader.support.ScreenHelper;

final class BrightnessCheckListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        // Checked maps to brightness mode 1 and stored value "1"; unchecked maps to 0 and "0".
        int i;
        if (flag)
            i = 1;
        else
            i = 0;
        menuView.state.setBrightnessMode(i);
        String s;
        if (flag)
            s = "1";
        else
            s = "0";
        menuView.activity.getDataAccess().saveSetting("SettingSystemBrightness", s);
        // The mode and stored setting are both updated before the menu is refreshed.
        ReaderMenuView.updateMenu(menuView);
        // Checked attaches the brightness controller. Unchecked detaches it and restores the saved
        // brightness. The window is refreshed in both cases.
        if (flag)
        {
            menuView.state.getBrightnessController().attach(menuView.activity);
            menuView.state.getBrightnessController();
            ScreenHelper.refreshWindow(menuView.activity.getWindow());
        } else
        {
            menuView.state.getBrightnessController().detach(menuView.activity, menuView.state.getSavedBrightness());
            menuView.state.getBrightnessController();
            ScreenHelper.refreshWindow(menuView.activity.getWindow());
        }
    }

    BrightnessCheckListener(ReaderMenuView readermenuview)
    {
        super();
        menuView = readermenuview;
    }

    final ReaderMenuView menuView;
}
