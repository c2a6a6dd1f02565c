/*
 * Holds the cover, name, author and info views of one recommendation cell, plus its panel. The
 * byte constructor argument is ignored.
 */
package com.jaltelio.QDReader.ui.view;

import android.widget.ImageView;
import android.widget.TextView;

final class RecommendGridHolder
{
  public TextView authorText;
  public ImageView coverImage;
  public TextView infoText;
  public TextView nameText;
  final BookStoreRecommendView panel;

  private RecommendGridHolder(BookStoreRecommendView panel)
  {
    this.panel = panel;
  }

  RecommendGridHolder(BookStoreRecommendView panel, byte b)
  {
    this(panel);
  }
}
