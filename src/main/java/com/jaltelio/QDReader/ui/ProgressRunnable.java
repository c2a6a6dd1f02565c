/*
 * Runnable that copies the seek bar's position, scaled by 0.1, as text into percentInput; a
 * position of 500 becomes "50.0".
 */
package com.jaltelio.QDReader.ui;

/**
 * Shows the seek bar's position in the percent box.
 */
final class ProgressRunnable implements Runnable
{
  final ReadProgressView progressView;

  ProgressRunnable(ReadProgressView progressView)
  {
    this.progressView = progressView;
  }

  @Override
  public final void run()
  {
    progressView.percentInput.setText(String.valueOf(progressView.seekBar.getProgress() * 0.1F));
  }
}
