/*
 * Routes taps on ScreenDisplayActivity's controls by view id: two controls open the activity's
 * managed dialogs 0 and 1, one adjusts brightness, and the back button finishes the activity.
 */
package com.jaltelio.QDReader.ui.v3;

import android.view.View;

import com.jaltelio.QDReader_C151460.R;

final class ScreenDisplayClickListener
  implements android.view.View.OnClickListener
{
  final ScreenDisplayActivity activity;

  ScreenDisplayClickListener(ScreenDisplayActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    // Each branch returns, so exactly one action runs per tap; a view whose id matches none of the
    // branches is ignored.
    if (v.getId() == R.id.turn_style)
    {
      this.activity.showDialog(0);
      return;
    }
    if (v.getId() == R.id.brightness_set)
    {
      ScreenDisplayActivity.adjustBrightness(this.activity);
      return;
    }
    if (v.getId() == R.id.shut_down)
    {
      this.activity.showDialog(1);
      return;
    }
    if (v.getId() == R.id.btnBack)
    {
      this.activity.finish();
      return;
    }
  }
}
