/*
 * Groups the widget references for one channel row in a single object with no behaviour; fields
 * without a modifier can be read only from this package.
 */
package com.jaltelio.QDReader.ui.view;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ChannelHolder
{
    public LinearLayout bottomLayout;
    TextView countText;
    public TextView descText;
    public RelativeLayout container;
    public ImageView coverImage;
    ImageView dividerImage;
    public TextView extraText;
    public TextView nameText;
    public TextView priceText;
    public TextView scoreText;
    public ImageView iconImage;
    TextView statusText;
    public TextView subText;
    public TextView tagText;
    TextView timeText;
    public TextView titleText;
    ImageView badgeImage;
    ImageView extraImage;
}
