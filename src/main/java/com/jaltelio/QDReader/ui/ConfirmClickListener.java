/*
 * Parses the percentage box and moves the reading position to that value.
 */
package com.jaltelio.QDReader.ui;

import android.view.View;

/**
 * Jumps to the percentage typed in the box, e.g. "45.7" goes to 457 of 1000.
 */
final class ConfirmClickListener implements View.OnClickListener
{
  final ReadProgressView progressView;

  ConfirmClickListener(ReadProgressView progressView)
  {
    this.progressView = progressView;
  }

  @Override
  public final void onClick(View view)
  {
    float percent;
    try
    {
      percent = Float.parseFloat(progressView.percentInput.getText().toString().trim());
    }
    catch (NumberFormatException e)
    {
      // Empty or non-numeric input, such as "abc", is ignored.
      return;
    }
    progressView.setProgressValue(percent);
    // setProgressValue moves the seek bar, and seekTo then jumps to the bar's resulting progress.
    progressView.seekTo(progressView.seekBar.getProgress());
  }
}
