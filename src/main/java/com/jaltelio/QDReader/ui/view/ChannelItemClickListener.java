/*
 * Opens NewChannelActivity for a tapped row of the recommend view's featured channel list, then
 * reports the tap as a tracking event.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jaltelio.QDReader.ui.v3.NewChannelActivity;

import org.json.JSONObject;

final class ChannelItemClickListener
  implements AdapterView.OnItemClickListener
{
  final BookStoreRecommendView recommendView;

  ChannelItemClickListener(BookStoreRecommendView bookstorerecommendview)
  {
    this.recommendView = bookstorerecommendview;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    try
    {
      // The row position indexes featuredArray directly, so the list must keep the array's order.
      // Past the end optJSONObject gives null, and the next call then throws into the catch below.
      JSONObject channel = this.recommendView.featuredArray.optJSONObject(position);
      Intent intent = new Intent(this.recommendView.activity, NewChannelActivity.class);
      // Value is parsed as an integer id. A non-numeric Value throws before startActivity, so
      // nothing is launched or tracked.
      intent.putExtra("channelId", Integer.valueOf(channel.optString("Value")));
      intent.putExtra("channelName", channel.optString("Key"));
      this.recommendView.activity.startActivity(intent);
      String positionText = String.valueOf(position);
      String channelValue = channel.optString("Value");
      // Tracking runs only after the launch succeeded, with the row position and the raw Value
      // string as labels.
      this.recommendView.activity.trackEvent("RecommendViewCategory", "", positionText, channelValue, "", this.recommendView.activity.app.pageName);
    }
    catch (Exception e)
    {
      // a missing or malformed entry leaves the click without effect
    }
  }
}
