/*
 * Caches one task row's four text views in the row's tag.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.widget.TextView;

final class TaskItemViewHolder
{
  public TextView nameText;
  public TextView rewardText;
  public TextView statusText;
  public TextView typeText;
}
