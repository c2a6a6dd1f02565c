/*
 * Forwards the brightness bar to the menu's page view only for changes the user made; progress set
 * from code arrives with fromUser false and is dropped, so setting the bar programmatically
 * triggers nothing.
 */
package com.jaltelio.QDReader.ui;

import android.widget.SeekBar;

final class BrightnessSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
  final ReaderMenuView menuView;

  BrightnessSeekBarListener(ReaderMenuView menuView)
  {
    this.menuView = menuView;
  }

  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    // The page view applies and saves levels 1..10 only.
    if (fromUser)
      menuView.pageView.onBrightnessChanged(progress);
  }

  @Override
  public final void onStartTrackingTouch(SeekBar seekBar)
  {
  }

  @Override
  public final void onStopTrackingTouch(SeekBar seekBar)
  {
  }
}
