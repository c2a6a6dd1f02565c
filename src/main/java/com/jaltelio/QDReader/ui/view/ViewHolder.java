/*
 * Holds public references to the widgets of a list row. It has no behavior, and any field a layout
 * lacks stays null.
 */
package com.jaltelio.QDReader.ui.view;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ViewHolder
{
  public TextView authorText;
  public TextView commentCountText;
  public ImageView iconImage;
  public TextView lastUpdateText;
  public LinearLayout listItemContainer;
  public TextView nameText;
  public TextView numText;
  public ImageView rightArrowImage;
  public TextView starText;
  public TextView statusText;
  public TextView tagText;
  public TextView textText;
  public ImageView xianImage;
  /**
   * One class serves several row layouts, so a given row fills only some of these fields.
   */
  public ImageView badgeImage, addBookImage, coverImage;
  public TextView dateText, descriptionText, titleText, countText, ratingText, subtitleText, unitSaleText;
  public LinearLayout container;
}
