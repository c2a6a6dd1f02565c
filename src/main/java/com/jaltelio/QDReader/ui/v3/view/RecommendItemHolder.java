/*
 * Holds the view references for one recommendation row: public fields only and no logic, so the
 * code that inflates and binds rows fills and reads them directly.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class RecommendItemHolder
{

    public TextView authorText;
    public ImageView badgeImage;
    public TextView categoryText;
    public LinearLayout container;
    public TextView descText;
    public TextView groupText;
    public TextView nameText;
    public TextView rankText;
    public ImageView arrowImage;
    public TextView moreText;
    public ImageView coverImage;
    public TextView countText;
    public TextView statusText;
}
