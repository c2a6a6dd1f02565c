/*
 * Moves the reading position when the user lets go of the progress seek bar; progress changes
 * during a drag and the start of a touch do nothing.
 */
package com.jaltelio.QDReader.ui;

import android.widget.SeekBar;

final class ProgressSeekListener
  implements SeekBar.OnSeekBarChangeListener
{
  final ReadProgressView menuView;

  ProgressSeekListener(ReadProgressView menuView)
  {
    this.menuView = menuView;
  }

  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
  }

  @Override
  public final void onStartTrackingTouch(SeekBar seekBar)
  {
  }

  @Override
  public final void onStopTrackingTouch(SeekBar seekBar)
  {
    int progress = menuView.seekBar.getProgress();
    // A release at 0 seeks as if at 1, so seekTo never receives 0.
    if (progress == 0)
      progress = 1;
    menuView.seekTo(progress);
  }
}
