/*
 * Forwards a tap on a group title to the panel's toggleGroup, which expands or collapses the items
 * stored in that title's tag.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;
import android.widget.TextView;

final class FilterTitleClickListener
  implements View.OnClickListener
{
  final CompleteFilterPopView panel;

  FilterTitleClickListener(CompleteFilterPopView completeFilterPopView)
  {
    this.panel = completeFilterPopView;
  }

  @Override
  public final void onClick(View view)
  {
    this.panel.toggleGroup((TextView)view);
  }
}
